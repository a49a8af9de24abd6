package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.coordination.ApplicationWrapper;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import java.util.List;

/**
 * The ApplicationDiscovery utility provides an interface to find and validate
 * applications in a {@link PackageLocator}.
 * 
 *
 */
public interface ApplicationDiscovery {

	/**
	 * Discovers the main application given the installed package.
	 * 
	 * @return Returns the correct application for the installed package.
	 * @throws FordEtisRuntimeException
	 * @throws PackageResponseException 
	 * @throws PackageConnectionException 
	 */
	public RunnableApplication discover() throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException;

	/**
	 * Discovers the application given the installed package and the application
	 * name.
	 * 
	 * @param appPackageName
	 * @return Returns the requested application in the installed package
	 * @throws PackageResponseException 
	 */
	public RunnableApplication discover( String appPackageName, final LanguageCode lang, final CountryCode country) throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException;

	/**
	 * Lists the applications found for the installed package, as wrappers rather than runnable
	 * applications.
	 */
	public List<ApplicationWrapper> discoverApplicationList() throws FordEtisRuntimeException, PackageConnectionException, PackageResponseException;
	
	/**
	 * Clears discovery state so the next discover call starts afresh, for instance after the
	 * package locator is flushed.
	 */
	public void reset();
}
