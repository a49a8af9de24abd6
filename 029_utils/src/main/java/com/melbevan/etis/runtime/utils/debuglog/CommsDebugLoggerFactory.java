/*
 * Builds communications debug loggers by passing this fixed prefix, a group and a class name to
 * DebugLoggerFactory. Its static block sets the enable chance of the conn group to 10 percent.
 */
package com.melbevan.etis.runtime.utils.debuglog;

public class CommsDebugLoggerFactory {

	public static final String DEBUG_LOGGER_COMMS_PREFIX = "com.melbevan.fdrs.debug.log.comms";

	public static final String DEBUG_LOGGER_GROUP_COMMS_CONN = "conn";
	private static final int DEBUG_LOGGER_GROUP_COMMS_CONN_PCT = 10;

	// Static Initializer
	static {
		DebugLoggerFactory.setPrefixGroupNamePct(DEBUG_LOGGER_COMMS_PREFIX + "." + DEBUG_LOGGER_GROUP_COMMS_CONN,
				DEBUG_LOGGER_GROUP_COMMS_CONN_PCT);
	}

	/*
	 * Generic static methods for retrieving Comms debug loggers
	 */

	public static DebugLogger getLogger(String groupName, Class clazz) {
		// A null class becomes a null name, which the factory rejects.
		return getLogger(groupName, clazz == null ? ((String) null) : clazz.getName());
	}
	
	public static DebugLogger getLogger(String groupName, String className) {
		return DebugLoggerFactory.getLogger(DEBUG_LOGGER_COMMS_PREFIX, groupName, className);
	}

}
