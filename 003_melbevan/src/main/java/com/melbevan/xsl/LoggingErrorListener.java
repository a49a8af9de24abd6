/*
 * Sends transformer diagnostics to the given logger, tagged with the stylesheet name. Warnings and
 * errors are logged at info and swallowed, so the transformation goes on; fatal errors are logged
 * at error and rethrown.
 */
package com.melbevan.xsl;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;

public class LoggingErrorListener
    implements ErrorListener {

    private Logger logger;
    private String stylesheet;

    /**
     * Private, so the two-argument constructor is the only way to build one.
     */
    private LoggingErrorListener()
        {
        }

    public LoggingErrorListener(Logger logger, String stylesheet)
        {
        this.logger = logger;
        this.stylesheet = stylesheet;
        }

    @Override
    public void warning(TransformerException exception)
        throws TransformerException
        {
        String message = "stylesheet: " + stylesheet + " warning: " + exception.getMessage();
        // The locator can be null, and then the line number is left out.
        if (exception.getLocator() != null)
        message += " line: " + exception.getLocator().getLineNumber();
        // Logs the cause, which may be null, rather than the exception itself.
        logger.info(message, exception.getCause());
        }

    @Override
    public void error(TransformerException exception)
        throws TransformerException
        {
        String message = "stylesheet: " + stylesheet + " error: " + exception.getMessage();
        if (exception.getLocator() != null)
        message += " line: " + exception.getLocator().getLineNumber();
        logger.info(message, exception.getCause());
        }

    @Override
    public void fatalError(TransformerException exception)
        throws TransformerException
        {
        logger.error("stylesheet: " + stylesheet + " fatalError: " + exception.getMessage(), exception.getCause());
        // Rethrowing aborts the transformation.
        throw exception;
        }
}
