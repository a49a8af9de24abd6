package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.service.application.model.ApplicationState;

import org.apache.commons.lang.StringUtils;

/**
 * Class used to store the Application execution details.
 */
public final class ApplicationStatusHelper
{
	/**
	 * Null before the first set and after clear, so getApplicationState can return null.
	 */
	private static ApplicationState applicationState;
	private static String indictedComponentId;
	private static String indictingAppId;
	
	private static String reason;
	
	/**
	 * Singleton constructor
	 */
	private ApplicationStatusHelper()
	{}
	
	/**
	 *	Checks the execution status.
	 *
	 * @return <code>true</code> if the application was aborted by user, else returns <code>false</code>
	 */
	public static synchronized boolean isAbortedByUser()
	{
		// Compares the raw stored state, which getApplicationState never returns as
		// REQUESTED_ABORT.
		return ApplicationState.REQUESTED_ABORT == applicationState;
	}

	/**
	 * Gets the execution state.
	 * @return executionStatus the executionStatus
	 */
	public static synchronized ApplicationState getApplicationState() 
	{
		// A requested abort is reported as ABORTED, so callers cannot tell a requested abort from
		// one that has finished.
		if (ApplicationState.REQUESTED_ABORT == applicationState)
		{
			return ApplicationState.ABORTED;
		}
		return applicationState;
	}

	/**
	 * Sets the execution state.
	 * @param value The application state
	 */
	public static synchronized void setApplicationState(ApplicationState value) 
	{
		applicationState = value;
	}


	/**
	 * Gets the reason for aborting the execution, if any.
	 * @return the reason
	 */
	public static synchronized String getReason() 
	{
		return reason;
	}

	
	/**
	 * Sets the reason for aborting the execution, if any.
	 * @param value : the execution abort reason
	 */
	public static synchronized void setReason(String value) 
	{
		// Blank or whitespace-only reasons are stored as null, so getReason returns either null or
		// text with something in it.
		ApplicationStatusHelper.reason = StringUtils.trimToNull(value);
	}

	/**
	 * Gets the name of the component that made the current package abort.
	 * @return the indictedComponentId
	 */
	public static synchronized String getIndictedComponentId() 
	{
		return indictedComponentId;
	}

	
	/**
	 * Sets the name of the component that made the current package abort.
	 * @param value the indictedComponentId to set
	 */
	public static synchronized void setIndictedComponentId(String value) 
	{
		ApplicationStatusHelper.indictedComponentId = value;
	}

	
	/**
	 * Gets the applicationID of the component that made the current package abort.
	 * @return the indictingAppId
	 */
	public static String getIndictingAppId() 
	{
		// This accessor and its setter are not synchronized, unlike the other members, so they
		// give no visibility guarantee with the rest of the state.
		return indictingAppId;
	}

	
	/**
	 * Sets the applicationID of the component that made the current package abort.
	 * @param value the indictingAppId to set
	 */
	public static void setIndictingAppId(String value) 
	{
		ApplicationStatusHelper.indictingAppId = value;
	}
	
	
	/**
	 * Clears application status data
	 */
	public static synchronized void clear()
	{
		// indictingAppId is left untouched, so it survives clear and carries over to the next run.
		ApplicationStatusHelper.applicationState = null;
		ApplicationStatusHelper.indictedComponentId  = null;
		ApplicationStatusHelper.reason = null;
	}

}
