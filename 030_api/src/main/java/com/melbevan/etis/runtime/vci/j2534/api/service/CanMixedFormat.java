package com.melbevan.etis.runtime.vci.j2534.api.service;

public enum CanMixedFormat {
	// @formatter:off
	OFF					(0),  //< Mixed format is disabled.
	ON					(1),  //< Normal mixed format. Standard and Extended CAN data frames may be transmitted and received. All CAN data frames are subject to filtering.
	ALL_FRAMES			(2);  //< All CAN data frames and CAN error frames are received. Receipt of all CAN data frames and CAN error frames cannot be disabled, but reporting to the user of CAN error frames can be disabled by setting the CAN_ERR_FRAME_RPT configuration parameter. All CAN data frames may be transmitted.
	// @formatter:on
	
	private int id;
	
	private CanMixedFormat(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Unknown ids fall back to OFF instead of failing, so a caller cannot tell an unrecognised
	 * value from an explicit 0.
	 */
	public static CanMixedFormat parse(int id) {
		for (CanMixedFormat fmt : CanMixedFormat.values()) {
			if (fmt.id == id) {
				return fmt;
			}
		}
		return OFF;
	}

	/**
	 * Overload for ids held as long. The int id is widened before comparing, so 1L matches ON, and
	 * any value outside 0..2 (including ones beyond int range) falls back to OFF.
	 */
	public static CanMixedFormat parse(long id) {
		for (CanMixedFormat fmt : CanMixedFormat.values()) {
			if (fmt.id == id) {
				return fmt;
			}
		}
		return OFF;
	}
}
