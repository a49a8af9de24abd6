package com.melbevan.etis.runtime.services.datasources;

import com.melbevan.etis.content.Key;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

import java.io.InputStream;
import java.net.URI;

/**
 * The DataSource provides an interface to locate and open a file associated to
 * the given key or relative path.
 * 
 *
 */
public interface DataSource {

	/**
	 * Locates the resource URI given the key.
	 * 
	 * @param key
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	URI locate(Key key) throws FordEtisRuntimeException;
	
	
	/**
	 * Locates the resource InputStream given the key.
	 * 
	 * @param key
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	InputStream locateAndOpen(Key key) throws FordEtisRuntimeException;
	
	/**
	 * Locates the resource URI given the relative path.
	 * 
	 * @param path
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	URI locate(String path) throws FordEtisRuntimeException;
	
	/**
	 * Locates the resource InputStream given the relative path.
	 * 
	 * @param path
	 * @return
	 * @throws FordEtisRuntimeException
	 */
	InputStream locateAndOpen(String path)throws FordEtisRuntimeException;
}
