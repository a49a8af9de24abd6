package com.melbevan.etis.runtime.services.vehicle.comms.core.factory;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;

/**
 * Exception thrown when any service resolution error occurs.
 *
 */
public class ServiceResolutionException extends MdxResolutionException {
    /** Serialisation id. */
    private static final long serialVersionUID = -8770185061528689131L;

    /**
     * Constructor.
     * 
     * @param msg Exception message.
     */
    public ServiceResolutionException(final String msg) {
        // Keeps the MdxResolutionException type, so callers that catch that type also receive
        // service resolution failures.
        super(msg);
    }

    /**
     * Constructor.
     * 
     * @param cause Cause of this exception
     */
    public ServiceResolutionException(final MdxResolutionException cause) {
        // The cause parameter accepts only MdxResolutionException. Other throwables must be
        // wrapped or converted before this constructor can take them.
        super(cause);
    }

}
