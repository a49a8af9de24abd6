/*
 * Lists J2534 protocols with their numeric identifiers and marks the ISO 15765 variants as having
 * network layer services. Identifiers below 0x8000 are raw protocols and those from 0x8000 up are
 * pin-switched ones. Two static maps pair six raw protocols with their pin-switched forms in both
 * directions, and a lazily built map turns an identifier back into its constant.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.HashMap;
import java.util.Map;

public enum Protocol implements ProtocolID {
	J1850VPW(0x01),
	J1850PWM(0x02),
	ISO9141(0x03),
	ISO14230(0x04),
	CAN(0x05),
	ISO15765(0x06, true),
	SCI_A_ENGINE(0x07),
	SCI_A_TRANS(0x08),
	SCI_B_ENGINE(0x09),
	SCI_B_TRANS(0x0A),
	J1850VPW_PS(0x8000),
	J1850PWM_PS(0x8001),
	ISO9141_PS(0x8002),
	ISO14230_PS(0x8003),
	CAN_PS(0x8004),
	ISO15765_PS(0x8005, true),
	/**
	 * CAN FD no padding.
	 */
	FD_CAN_PS(0x8011),
	/**
	 * CAN FD with padding.
	 */
	FD_ISO15765_PS(0x8012, true),
	J2610_PS(0x8006),
	SW_ISO15765_PS(0x8007, true),
	SW_CAN_PS(0x8008),
	GM_UART_PS(0x8009),
	UART_ECHO_BYTE_PS(0x800A),
	HONDA_DIAGH_PS(0x800B),
	J1939_PS(0x800C),
	J1708_PS(0x800D),
	TP2_0_PS(0x800E),
	FT_CAN_PS(0x800F),
	FT_ISO15765_PS(0x8010, true);

	private int identifier = 0x00;
	private boolean hasNetworkLayerServices;

	/**
	 * Only the six pairs added in the static block are mapped, so any other constant gets null
	 * from getPinSwitchedEquivalent and getRawEquivalent.
	 */
	private static HashMap<Protocol, Protocol> rawToPinSwitchedMap = new HashMap<Protocol, Protocol>();
	private static HashMap<Protocol, Protocol> pinSwitchedToRawMap = new HashMap<Protocol, Protocol>();

	private static void addMapping(Protocol raw, Protocol pinSwitched) {
		rawToPinSwitchedMap.put(raw, pinSwitched);
		pinSwitchedToRawMap.put(pinSwitched, raw);
	}

	static {
		// Enum constants are built before static initialisers run, and both maps are declared
		// above this block, so they already exist when addMapping fills them.
		addMapping(J1850PWM, J1850PWM_PS);
		addMapping(J1850VPW, J1850VPW_PS);
		addMapping(ISO9141, ISO9141_PS);
		addMapping(ISO14230, ISO14230_PS);
		addMapping(CAN, CAN_PS);
		addMapping(ISO15765, ISO15765_PS);
	}

	Protocol(int id) {
		this(id, false);
	}

	Protocol(int id, boolean hasNetworkLayerServices) {
		this.identifier = id;
		this.hasNetworkLayerServices = hasNetworkLayerServices;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}

	public Protocol getPinSwitchedEquivalent() {
		return rawToPinSwitchedMap.get(this);
	}

	public Protocol getRawEquivalent() {
		return pinSwitchedToRawMap.get(this);
	}

	/**
	 * The 0x8000 threshold alone decides the split: CAN (0x05) is raw, while CAN_PS (0x8004) is
	 * pin-switched.
	 */
	public boolean isRaw() {
		return (identifier < 0x8000);
	}

	public boolean isPinSwitched() {
		return (identifier >= 0x8000);
	}

	@Override
	public boolean hasNetworkLayerServices() {
		return hasNetworkLayerServices;
	}

	private static Map<Integer, Protocol> enumByIdentifier;

	private static void initMap() {
		enumByIdentifier = new HashMap<Integer, Protocol>();
		for (Protocol proto : Protocol.values()) {
			enumByIdentifier.put(proto.identifier, proto);
		}
	}

	/**
	 * Overloads the built-in valueOf(String) and returns null instead of throwing, e.g.
	 * valueOf(0x8011) gives FD_CAN_PS but valueOf(0x0B) gives null.
	 */
	public static Protocol valueOf(int id) {
		if (enumByIdentifier == null) {
			initMap();
		}
		if (enumByIdentifier.containsKey(id)) {
			return enumByIdentifier.get(id);
		}
		return null;
	}
}
