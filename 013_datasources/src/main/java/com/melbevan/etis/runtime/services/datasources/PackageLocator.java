package com.melbevan.etis.runtime.services.datasources;

/**
 * The PackageLocator retrieves the package from a package source and
 * returns it as a byte array.
 * 
 *
 */
public interface PackageLocator {

	/**
	 * Acquires the package object. The implementation decides where the
	 * package is found.
	 * 
	 * @return Returns the bytes of the package
	 * @throws PackageConnectionException 
	 * @throws PackageResponseException 
	 */
	byte[] resolvePackage() throws PackageConnectionException, PackageResponseException;
	
	/**
	 * Tells this bundle that the previously resolved package should be
	 * discarded.
	 */
	void flush();
	
	/**
	 * Return the package id associated with the package
	 */
	String getPackageId();
}
