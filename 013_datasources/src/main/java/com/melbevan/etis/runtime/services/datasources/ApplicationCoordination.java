package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ApplicationExecutionException;

/**
 * An interface providing the ability to coordinate the running of applications.
 * Executing the applications is a blocking method.
 * <P>
 * Completion Status for a given application and state transition can be
 * specified.
 * 
 *
 */
public interface ApplicationCoordination {

	/**
	 * Execute the application provided. This is a blocking method.
	 * 
	 * @param app
	 * @throws ApplicationExecutionException
	 */
	void executeApplication(RunnableApplication app)
			throws ApplicationExecutionException;

	/**
	 * Activate the core coordination.
	 */
	void activateCoordinationStarted();

	/**
	 * Complete the activation of the core coordination.
	 */
	void activateCoordinationComplete();

	/**
	 * Update the status of an app/state transition.
	 * 
	 * @param statusFileName
	 *            must contain a combination of a process UID and the state it
	 *            is working on.
	 * @param status
	 */
	void updateCompletionStatus(String statusFileName, String status);
}
