package com.melbevan.etis.runtime.vci.j2534.api.service;

/**
 * Defines the known states of support for mixed can format. Unknown is the unset state of support. Unsupported indicates that the VCI does not support
 * CAN mixed format (as measured by the supporting the CanMixedFormat parameter (OFF, ON, ALL_FRAMES) on set config). Supported indicates the VCI does
 * support CAN Mixed Format (as measured by supporting the CanMixedFormat parameter (OFF, ON, ALL_FRAMES) on set config).
 */
public enum CanMixedFormatSupport {
	/**
	 * UNKNOWN is the unset state until a set config with the CAN mixed format parameter has been
	 * tried on the VCI.
	 */
	UNKNOWN, SUPPORTED, UNSUPPORTED;
}
