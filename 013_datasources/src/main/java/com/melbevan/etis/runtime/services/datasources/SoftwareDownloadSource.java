package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import java.io.FileInputStream;

/**
 * A service to provide support for getting Software Downloads.
 *
 */
public interface SoftwareDownloadSource {
	
	/**
	 * Loads the FileInputStream for the given package ID
	 * @param packageID
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	public FileInputStream load(String packageID) throws FordEtisRuntimeException;
}
