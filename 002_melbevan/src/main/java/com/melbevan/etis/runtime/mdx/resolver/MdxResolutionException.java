package com.melbevan.etis.runtime.mdx.resolver;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * Checked exception for any failed lookup or resolution of MDX objects.
 */
public class MdxResolutionException
        extends DiagnosticServerException
{
    private static final long serialVersionUID = 4902421904499888187L;

    /**
     * Creates an MdxResolutionException.
     *
     * @param message The exception message
     */
    public MdxResolutionException( String message )
    {
        // Used for lookups that find nothing, with the resource name in the text.
        super( message );
    }

    /**
     * @param cause exception cause
     */
    public MdxResolutionException( Throwable cause )
    {
        // Wraps a lower-level failure so callers handle a single exception type.
        super( cause );
    }

}
