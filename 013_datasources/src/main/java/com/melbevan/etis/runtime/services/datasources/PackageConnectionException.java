package com.melbevan.etis.runtime.services.datasources;

/**
 * <code>PackageConnectionException</code> thrown on an exception during connection
 * to the package.<br>
 * 
 *
 */
public class PackageConnectionException extends Exception {
    /**
	 * Generated - serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Carries neither message nor cause.
	 */
	public PackageConnectionException( ) {}

    public PackageConnectionException( final String msg ) {
        super(msg);
    }

    /**
     * The message is taken from the cause's toString, or null when the cause is null.
     */
    public PackageConnectionException( final Throwable cause ) {
      super(cause);
    }

    public PackageConnectionException( final String msg, final Throwable cause ) {
      super(msg, cause);
    }
}
