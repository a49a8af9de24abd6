/*
 * Unchecked exception for command-line execution failures, carrying a message and the underlying
 * cause.
 */
package com.melbevan.utils.cmdline;

public class CommandLineExecutorException extends RuntimeException
{
    private static final long serialVersionUID = -401095670161457733L;
    
    public CommandLineExecutorException(final String msg, final Throwable cause)
    {
        super(msg, cause);
    }
    
}
