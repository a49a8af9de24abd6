package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Single-bit RX status flags; decode a full status word with FlagSet, not valueOf.
 */
public enum RxStatus implements EnumWithIdentifier {
	TX_MSG_TYPE(0x00000001),
	START_OF_MESSAGE(0x00000002),
	RX_BREAK(0x00000004),
	TX_DONE(0x00000008),
	ISO15765_PADDING_ERROR(0x00000010),
	ISO15765_ADDR_TYPE(0x00000080),
	CAN_29BIT_ID(0x00000100),
	SW_CAN_NS_RX(0x00040000),
	SW_CAN_HS_RX(0x00020000),
	SW_CAN_HV_RX(0x00010000),
	/**
	 * CAN FD bit rate shift.
	 */
	FD_CAN_BRS(0x00080000),
	/**
	 * CAN FD format. Extended data pay load (up to 64 bytes) if true, otherwise
	 * standard CAN format (up to 8 bytes). 
	 */
	FD_CAN_FORMAT(0x00100000);

	private int identifier;

	private RxStatus(int id) {
		identifier = id;
	}

	@Override
	public int getIdentifier() {
		return identifier;
	}

	private static Map<Integer, RxStatus> enumByIdentifier;

	private static void initMap() {
		enumByIdentifier = new HashMap<Integer, RxStatus>();
		for (RxStatus proto : RxStatus.values()) {
			enumByIdentifier.put(proto.identifier, proto);
		}
	}

	/**
	 * Matches one exact flag value only, so a combined mask such as 0x102 returns null.
	 */
	public static RxStatus valueOf(int id) {
		if (enumByIdentifier == null) {
			initMap();
		}
		if (enumByIdentifier.containsKey(id)) {
			return enumByIdentifier.get(id);
		}
		return null;
	}
}
