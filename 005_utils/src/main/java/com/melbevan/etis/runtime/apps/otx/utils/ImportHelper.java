package com.melbevan.etis.runtime.apps.otx.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Based on a package name defined by you I am going to store a class and instantiate that class
 * one time.  I want to be able to reference that instantiation in another context to call
 * that class.
 */
public final class ImportHelper 
{
	/** ConcurrentHashMap of the Import from OTX */
	private static ConcurrentHashMap<String, Object> instanceMap = new ConcurrentHashMap<>();

	
	private ImportHelper() {}
	
	
	/**
	 * Get an instance of the class specified in the first parameter - either create a new instance
	 * or return an instance previously created
	 * @param  name : the class to be instantiated
	 * @param  key : key under which the instance is stored
	 * @return an instance of the class
	 * @throws Exception
	 */
	public static <T> T get(Class<T> name, String key) throws Exception 
	{
		// The key alone identifies the instance; a later call with the same key but a different
		// class gets the stored object, and the cast only fails where it is used.
		if (instanceMap.get(key) != null) 
		{
			return (T) instanceMap.get(key);
		}
		
		// Needs a no-argument constructor; reflection failures propagate as the declared
		// Exception.
		T instance = name.getDeclaredConstructor().newInstance();
		
		// Two threads racing here may both construct an instance, but putIfAbsent keeps only the
		// first, and both return that stored one.
		instanceMap.putIfAbsent(key, instance);
		
		return (T) instanceMap.get(key);
	}
		
}
