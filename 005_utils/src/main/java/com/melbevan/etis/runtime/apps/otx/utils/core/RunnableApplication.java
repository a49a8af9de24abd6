package com.melbevan.etis.runtime.apps.otx.utils.core;

import com.melbevan.service.application.model.ApplicationStatus;

/**
 * An application that runs on a thread as a Runnable, with main holding its body and a status that
 * others can read and set.
 */
public interface RunnableApplication extends Runnable {
	
	/**
	 * Main body of the application.
	 */
	public abstract void main()throws Exception;  
	
	/**
	 * Method to return the status of the application.
	 */
	public abstract ApplicationStatus getStatus(); 
	
	/**
	 * Any caller may replace the status; this interface itself adds no rule on which status may
	 * follow which.
	 */
	public abstract void setStatus(ApplicationStatus status);

}
