/*
 * Hands out debug loggers whose output is switched on per prefix-and-group pair by one random draw
 * that is then cached. getLogger joins prefix and group and looks the pair up in the cache. On a
 * miss it takes a percentage from a system property, then a registered value, then the default of
 * 100, and enables the pair if a random number from 0 to 99 is below it. Enabled pairs get
 * Slf4JLogger and all others get NoOpLogger.
 */
package com.melbevan.etis.runtime.utils.debuglog;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugLoggerFactory {

	public static final String DEBUG_LOGGER_PREFIX = "com.melbevan.fdrs.debug.log";
	public static final int DEBUG_LOGGER_DEFAULT_PCT = 100;

	private static final Logger DBGLOG = LoggerFactory.getLogger(DEBUG_LOGGER_PREFIX);
	private static Random rnd = new Random(System.currentTimeMillis());
	/**
	 * Percentages registered in code, such as by CommsDebugLoggerFactory, are consulted only after
	 * the system property.
	 */
	private static final Map<String,Integer> prefixGroupNamePct = new ConcurrentHashMap<String,Integer>(8);
	/**
	 * Holds the cached draw per prefix.group pair; once it is set, later percentage changes do not
	 * alter that pair.
	 */
	private static final Map<String,Boolean> prefixGroupNameEnabled = new ConcurrentHashMap<String,Boolean>(64);
	
	public static void setPrefixGroupNamePct(String prefixGroupName, int percentage) {
		prefixGroupNamePct.put(prefixGroupName, percentage);
	}
	
	public static int getPrefixGroupNamePct(String prefixGroupName) {
		// For example, prefix comms and group conn read the property
		// com.melbevan.fdrs.debug.log.comms.conn.PCT; a non-numeric value is ignored and the next
		// fallback is used.
		String prefixGroupNamePropName = prefixGroupName+".PCT";
		String propValue = System.getProperty(prefixGroupNamePropName );
		Integer pct = null;
		if (propValue != null) {
			try {
				pct = Integer.parseInt(propValue);
			} catch (NumberFormatException e) {
				// No-op
			}
		}
		if (pct == null) {
			pct = prefixGroupNamePct.get(prefixGroupName);
		}
		if (pct == null) {
			pct = DEBUG_LOGGER_DEFAULT_PCT;
		}
		return pct.intValue();
	}
	
	protected static Boolean isPrefixGroupNameEnabled(String prefixGroupName) {
		return prefixGroupNameEnabled.get(prefixGroupName);
	}

	protected static void setPrefixGroupNameEnabled(String prefixGroupName, boolean enabled) {
		prefixGroupNameEnabled.put(prefixGroupName, Boolean.valueOf(enabled));
	}
	
	public static DebugLogger getLogger(String groupName, Class clazz) {
		return getLogger(DEBUG_LOGGER_PREFIX, groupName, clazz == null ? ((String) null) : clazz.getName());
	}
	
	public static DebugLogger getLogger(String groupName, String name) {
		return getLogger(DEBUG_LOGGER_PREFIX, groupName, name);
	}
	
	public static DebugLogger getLogger(String prefixName, String groupName, Class clazz) {
		return getLogger(prefixName, groupName, clazz == null ? ((String) null) : clazz.getName());
	}
	
	public static DebugLogger getLogger(String prefixName, String groupName, String className) {
		if (prefixName == null) {
			throw new NullPointerException("Logger prefix name cannot be null!");
		}
		if (groupName == null) {
			throw new NullPointerException("Logger group name cannot be null!");
		}
		if (className == null) {
			throw new NullPointerException("Logger class name cannot be null!");
		}
		String prefixGroupName = prefixName+"."+groupName;
		Boolean prefixGroupNameEnabled = isPrefixGroupNameEnabled(prefixGroupName);
		if (prefixGroupNameEnabled == null) {
			int pct = getPrefixGroupNamePct(prefixGroupName);
			// nextInt(100) yields 0 to 99, so a pct of 10 enables the pair for draws 0 to 9, about
			// one time in ten. A pct of 100 or more always enables it, and 0 or below never does.
			if (rnd.nextInt(100) < pct) {
				prefixGroupNameEnabled = Boolean.TRUE;
			} else {
				prefixGroupNameEnabled = Boolean.FALSE;
			}
			setPrefixGroupNameEnabled(prefixGroupName, prefixGroupNameEnabled.booleanValue());
			if (DBGLOG.isDebugEnabled()) {
				DBGLOG.debug("Debug Logging for prefixGroupname="+prefixGroupName+", prefixGroupNameEnabled="+prefixGroupNameEnabled);
			}
		}
		if (prefixGroupNameEnabled.booleanValue()) {
			return new Slf4JLogger(prefixName, groupName, className);
		} else {
			return new NoOpLogger(prefixName, groupName, className);
		}
	}
	
}
