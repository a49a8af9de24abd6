/*
 * Represents channel connect flags by bit position and defines four standard flags. The bus
 * identifier is the single bit at that position, equality and hashing use only the position, and
 * valueOf resolves the predefined flags by name.
 */
package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import java.util.Arrays;
import java.util.List;

public class ChannelConfigFlag implements EnumWithIdentifier {

	public static final ChannelConfigFlag ISO9141_K_LINE_ONLY	= new ChannelConfigFlag(12, "ISO9141_K_LINE_ONLY");
	/**Includes Can_Id In The Returned Message*/
	public static final ChannelConfigFlag CAN_ID_BOTH 			= new ChannelConfigFlag(11, "CAN_ID_BOTH");
	/**Suppress Checksum Bytes.*/
	public static final ChannelConfigFlag ISO9141_NO_CHECKSUM 	= new ChannelConfigFlag(9, "ISO9141_NO_CHECKSUM");
	/**Allow 29 Bit Can Ids.*/
	public static final ChannelConfigFlag CAN_29BIT_ID 			= new ChannelConfigFlag(8, "CAN_29BIT_ID");
	
	private int bitPosition;
	private String name;
	
	/**
	 * The constructor is public, so callers may define other flags. Two flags with the same bit
	 * position are equal even if their names differ.
	 */
	public ChannelConfigFlag(int bitPosition, String name) {
		this.bitPosition = bitPosition;
		this.name = name;
	}
	
	public int getBitPosition() {
		return this.bitPosition;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof ChannelConfigFlag) {
			ChannelConfigFlag cnfg = (ChannelConfigFlag) obj;
			return cnfg.bitPosition == this.bitPosition;
		}
		// Any other type, or null, is compared by identity, which cannot match, so the result is
		// false.
		return super.equals(obj);
	}

	@Override
	public int hashCode(){
		return this.bitPosition;
	}
	
	@Override
	public int getIdentifier() {
		// Bit position 8 (CAN_29BIT_ID) gives 0x100, and position 11 (CAN_ID_BOTH) gives 0x800.
		int value = 0x1;
		value = value << this.bitPosition;
		return value;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	/**
	 * Only the four defaultValues are searched, by exact case-sensitive name, so flags built
	 * through the constructor or unknown names return null.
	 */
	public static ChannelConfigFlag valueOf(String s) {
		for (ChannelConfigFlag flag : ChannelConfigFlag.defaultValues()) {
			if (flag.name.equals(s)) {
				return flag;
			}
		}
		return null;
	}

	public static List<ChannelConfigFlag> defaultValues() {
		return Arrays.asList(ISO9141_K_LINE_ONLY, CAN_ID_BOTH, ISO9141_NO_CHECKSUM, CAN_29BIT_ID);
	}

}
