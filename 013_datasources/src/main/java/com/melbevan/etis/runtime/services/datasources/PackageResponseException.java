package com.melbevan.etis.runtime.services.datasources;

/**
 * <code>PackageResponseException</code> thrown on an exception in the response
 * from the package source.<br>
 * 
 *
 */
public class PackageResponseException extends Exception {
    /**
	 * Generated - serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Carries neither message nor cause.
	 */
	public PackageResponseException( ) {}

    public PackageResponseException( final String msg ) {
        super(msg);
    }

    /**
     * The message is taken from the cause's toString, or null when the cause is null.
     */
    public PackageResponseException( final Throwable cause ) {
      super(cause);
    }

    public PackageResponseException( final String msg, final Throwable cause ) {
      super(msg, cause);
    }
}
