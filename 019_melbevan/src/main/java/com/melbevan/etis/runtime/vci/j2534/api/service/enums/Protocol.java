/*
 * Enumerates protocol ids, with raw ids below 0x8000 and pin-switched ids from 0x8000 up. A static
 * block links six raw protocols to their pin-switched twins in both directions, and valueOf(int)
 * looks a constant up by numeric id through a map built on first use. The two-argument constructor
 * marks the ISO15765 variants and ETHERNET_NDIS as having network layer services; all others
 * default to false.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Protocol identifiers, raw and pin switched.
 */
public enum Protocol implements ProtocolID {
	J1850VPW(0x01), J1850PWM(0x02), ISO9141(0x03), ISO14230(0x04), CAN(0x05),
	ISO15765(0x06, true), SCI_A_ENGINE(0x07), SCI_A_TRANS(0x08), SCI_B_ENGINE(0x09), SCI_B_TRANS(0x0a),
	J1850VPW_PS(0x8000), J1850PWM_PS(0x8001), ISO9141_PS(0x8002), ISO14230_PS(0x8003), CAN_PS(0x8004),
	ISO15765_PS(0x8005, true), FD_CAN_PS(0x8011), FD_ISO15765_PS(0x8012, true), J2610_PS(0x8006),
	SW_ISO15765_PS(0x8007, true), SW_CAN_PS(0x8008), GM_UART_PS(0x8009), UART_ECHO_BYTE_PS(0x800A),
	HONDA_DIAGH_PS(0x800B), J1939_PS(0x800C), J1708_PS(0x800D), TP2_0_PS(0x800E), FT_CAN_PS(0x800F),
	FT_ISO15765_PS(0x8010, true),

	ETHERNET_NDIS(0x8013, true);

	private int identifier = 0;
	private boolean hasNetworkLayerServices;
	private static HashMap<Protocol, Protocol> rawToPinSwitchedMap;
	private static HashMap<Protocol, Protocol> pinSwitchedToRawMap;
	private static Map<Integer, Protocol> enumByIdentifier;
	public static int protocolLen = 0;

	static {
		rawToPinSwitchedMap = new HashMap<Protocol, Protocol>();
		pinSwitchedToRawMap = new HashMap<Protocol, Protocol>();

		addMapping(J1850PWM, J1850PWM_PS);
		addMapping(J1850VPW, J1850VPW_PS);
		addMapping(ISO9141, ISO9141_PS);
		addMapping(ISO14230, ISO14230_PS);
		addMapping(CAN, CAN_PS);
		addMapping(ISO15765, ISO15765_PS);
	}

	private static void addMapping(Protocol raw, Protocol pinSwitched) {
		rawToPinSwitchedMap.put(raw, pinSwitched);
		pinSwitchedToRawMap.put(pinSwitched, raw);
	}

	Protocol(int id) {
		this(id, false);
	}

	Protocol(int id, boolean hasNetworkLayerServices) {
		this.identifier = id;
		this.hasNetworkLayerServices = hasNetworkLayerServices;
	}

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
	 * True for protocols with ids below 0x8000; pin-switched protocols use 0x8000 and above.
	 */
	public boolean isRaw() {
		return identifier < 0x8000;
	}

	public boolean isPinSwitched() {
		return getPinSwitchedEquivalent() == null;
	}

	public boolean hasNetworkLayerServices() {
		return this.hasNetworkLayerServices;
	}

	// Builds the identifier lookup and records the longest protocol name
	private static void initMap() {

		enumByIdentifier = new HashMap<Integer, Protocol>();

		for (Protocol proto : values()) {
			enumByIdentifier.put(proto.identifier, proto);
			int length = proto.toString().length();
			if (protocolLen < length) {
				protocolLen = length;
			}
		}
	}

	/**
	 * protocolLen is set only by initMap, so this is 0 until valueOf(int) has run once; afterwards
	 * it is 17, the length of UART_ECHO_BYTE_PS.
	 */
	public int getProtocolLength() {
		return protocolLen;
	}

	public static Protocol valueOf(int id) {
		if (enumByIdentifier == null) {
			initMap();
		}

		// Unknown ids give null, e.g. 0x0b, while 0x8013 gives ETHERNET_NDIS.
		if (enumByIdentifier.containsKey(id)) {
			return enumByIdentifier.get(id);
		}
		return null;
	}
}
