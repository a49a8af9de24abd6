package com.melbevan.etis.content;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for implementing factories that create ContentRepository 
 * implementation objects.
 * 
 * <li>A global ContentRepositoryFactory is assigned by calling the 
 *     <CODE>init</CODE> method.
 * <li>The factory is accessed by calling the <CODE>getInstance</CODE> method.
 * <li>The <CODE>static</CODE> methods <CODE>init</CODE> and 
 *     <CODE>getInstance</CODE> present a permanent interface for accessing 
 *     the global ContentRepositoryFactory instance.
 * 
 *
 */
public class ContentRepositoryFactory {
	private static Logger log = LoggerFactory.getLogger(ContentRepositoryFactory.class);
	private static ContentRepositoryFactory factory = null;
	
	/**
	 * Assigns a global <CODE>ContentRepositoryFactory</CODE>. 
	 */
	public static void init(ContentRepositoryFactory factory) {
		ContentRepositoryFactory.factory = factory;
		
		if (log.isInfoEnabled()) {
			// Logs the concrete factory class so the active implementation can be seen at startup;
			// a null factory fails here with a NullPointerException after it has already been
			// assigned.
			log.info("ContentRepository factory: {}", factory.getClass());
		}
	}

	/**
	 * Returns a ContentRepositoryFactory 
	 * 
	 * <p>Returns null if a global factory has not be assigned by calling the 
	 * <code>init</code> method.
	 * 
	 * @return global instance of the ContenRepositoryFactory interface 
	 */
	public static ContentRepositoryFactory getInstance() {
		// A missing init only logs a warning here, so callers must handle a null return.
		if (factory == null) {
			log.warn("Content repository factory not initialized");
		}
		
		return factory;
	}

	/**
	 * Delegates to whatever factory was passed to init, so a subclass must override this method;
	 * otherwise the call re-enters itself without end.
	 */
	public ContentRepository getRepository() {
		log.debug("ContentRepository factory: {}", factory.getClass());
		return factory.getRepository();
	}
}
