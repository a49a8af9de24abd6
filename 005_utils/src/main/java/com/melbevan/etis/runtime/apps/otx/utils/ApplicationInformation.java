package com.melbevan.etis.runtime.apps.otx.utils;

/**
 * Class used to retain the ID and version of the currently executing package, 
 * so it may be accessed elsewhere in the execution context.
 */
public final class ApplicationInformation
{
	/**
	 * Both values are plain statics with no synchronization, so one pair is shared by the whole
	 * JVM and a later set call overwrites it for every caller.
	 */
	private static String applicationID;
	private static String applicationVersion;
	
	/**
	 * Singleton constructor
	 */
	private ApplicationInformation()
	{}
	
	
	/**
	 * Gets the ID of the currently executing package.
	 * @return the applicationID of the currently executing package
	 */
	public static String getApplicationID() 
	{
		return ApplicationInformation.applicationID ;
	}


	
	/**
	 * Sets the current application ID
	 * @param value the applicationID to set
	 */
	public static void setApplicationID(String value) 
	{
		// Stores the value as given, null included; nothing here checks or trims it.
		ApplicationInformation.applicationID = value;
	}


	
	/**
	 * Gets the applicationVersion of the currently executing package.
	 * @return the applicationVersion of the currently executing package
	 */
	public static String getApplicationVersion() 
	{
		return ApplicationInformation.applicationVersion;
	}

	
	
	/**
	 * Sets the applicationVersion of the currently executing package. 
	 * @param value the applicationVersion to set
	 */
	public static void setApplicationVersion(String value) 
	{
		// Stores the value as given; the ID and version are set separately, so a reader between
		// the two calls can see one updated and not the other.
		ApplicationInformation.applicationVersion = value;
	}

}
