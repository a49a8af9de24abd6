package com.melbevan.etis.runtime.apps.otx.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Based on a context value defined by you I am going to store a key/value pair.  I want to be
 * able to look up that key/value pair and reference it in another context within the same execution.
 */
public final class ContextHelper 
{
	/** Built-in ContextHelper from OTX */
	private static ConcurrentHashMap<String, Object>contextMap = new ConcurrentHashMap<>();

	
	/**
	 * Singleton constructor
	 */
	private ContextHelper() {}
	
	
	/**
	 * Gets the object associated with the specified key
	 * @param key : key whose associated value is to be returned
	 * @return the value to which the specified key is mapped, or
	 *         {@code null} if there is no mapping for the key
	 */
	public static Object get(String key) 
	{
		// Backed by ConcurrentHashMap, so a null key throws NullPointerException here and in
		// insert.
		return contextMap.get(key);
	}

	
	/**
	 * Associates the specified object with the specified key in this map.
	 * If the map previously contained a mapping for the key, the old
	 * value is replaced.
	 *
	 * @param key   key with which the specified object is to be associated
	 * @param value value to be associated with the specified key
	 */ 
	public static void insert(String key, Object value) 
	{
		// A null value throws NullPointerException because ConcurrentHashMap rejects null values;
		// a repeated key replaces the earlier value.
		contextMap.put(key, value);
	}

	
	/**
	 * Removes all of the mappings from this map.
	 * The map will be empty after this call returns.
	 */ 
	public static void clear()
	{
		// Clears the one static map, which affects every caller in the JVM.
		contextMap.clear();
	}
}
