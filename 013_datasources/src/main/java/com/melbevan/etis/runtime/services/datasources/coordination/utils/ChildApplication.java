package com.melbevan.etis.runtime.services.datasources.coordination.utils;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ApplicationExecutionException;
import com.melbevan.service.application.model.ApplicationState;

/**
 * Runs one application on its own thread, with the caller blocking until it ends.
 */
public class ChildApplication implements Runnable {
	private final RunnableApplication application;

	/* Constructors **********************************************************/
	public ChildApplication(final RunnableApplication app) {
		this.application = app;
	}

	/* Public Methods ********************************************************/
	/**
	 * Start this application in its own thread and wait for it to finish.
	 * 
	 * @throws ApplicationExecutionException
	 */
	public void startApp() throws ApplicationExecutionException {
		try {
			final Thread appThread = new Thread(this);
			appThread.start();
			// Blocks without a timeout, so the caller waits as long as main runs.
			appThread.join();
		} catch (InterruptedException e) {
			// The interrupt flag is left cleared when this is thrown.
			throw new ApplicationExecutionException("App thread interrupted", e);
		} // catch
	}

	/**
	 * This method is the main entry point for the application thread.
	 */
	@Override
	public void run() {
		try {
			application.main();
		} catch (Exception e) {
			// mark the application as failed
			this.application.getStatus().setState(ApplicationState.ERROR);
			this.application.getStatus().setMessage(null);
		}
	}

}
