package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-bit TX flag values; several share bit values with RxStatus, such as CAN_29BIT_ID 0x100.
 */
public enum TxFlags implements EnumWithIdentifier {
	ISO15765_FRAME_PAD(0x00000040),
	ISO15765_ADDR_TYPE(0x00000080),
	CAN_29BIT_ID(0x00000100),
	WAIT_P3_MIN_ONLY(0x00000200),
	SW_CAN_HV_TX(0x00000400),
	BLOCKING(0x00010000),
	/**
	 * CAN FD bit rate shift.
	 */
	FD_CAN_BRS(0x00080000),
	/**
	 * CAN FD format. Extended data pay load (up to 64 bytes) if true, otherwise
	 * standard CAN format (up to 8 bytes).
	 */
	FD_CAN_FORMAT(0x00100000),
	SCI_TX_VOLTAGE(0x00800000),
	SCI_MODE(0x00400000);

	private int identifier;

	private TxFlags(int id) {
		identifier = id;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}

	private static Map<Integer, TxFlags> enumByIdentifier;

	/**
	 * Synchronized together with valueOf, so the lazily built map is created once and is never
	 * read half filled.
	 */
	private static synchronized void initMap() {
		enumByIdentifier = new HashMap<Integer, TxFlags>();
		for (TxFlags proto : TxFlags.values()) {
			enumByIdentifier.put(proto.identifier, proto);
		}
	}

	/**
	 * Returns null for an unknown value or for a combination of several flags.
	 */
	public static synchronized TxFlags valueOf(int id) {
		if (enumByIdentifier == null) {
			initMap();
		}
		if (enumByIdentifier.containsKey(id)) {
			return enumByIdentifier.get(id);
		}
		return null;
	}
}
