package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class helper for logging.
 * Major functionality is to write to System logger or to File.
 * Therefore OTX applications ca have a diagnostics/debugging trail
 */
public class LogHelper 
{
	 /** The SLF4J Logger for this Context Handler */
    protected static final transient Logger LOG = LoggerFactory.getLogger(LogHelper.class);
	
	/** OTX-defined Log Level */
	private static Level otxLogLevel = determineLevel(LOG);
	
    /**
     * Write log messages to a file defined with the <code>target</code> {@link URI}.
     * If the log <code>level</code> is lower than the system log level, the logging is disabled.
     * The <code>level</code> argument is compared to the <code>threshold</code> value which coorespondes a value of one the following:
	 *  <code>DEBUG</code>,<code>INFO</code>, <code>WARN</code>, <code>ERROR</code>
	 *  to the greater or equal values <code>logLevel</code> argument
     * @param message : log message
     * @param level : logging level
     * @param target : <code>URI</code> to write to. If no <code>target</code> write to system logger
     * @throws InvalidReferenceException
     */
	public static synchronized void writeLog(String message, Level level, URI... target) throws InvalidReferenceException
	{
		// The threshold applies to both file and logger output; it is read once from the SLF4J
		// configuration when the class loads and is changed only by setLogLevel.
		if (level.isGreaterOrEqual(otxLogLevel))
		{
			if (target != null && target.length > 0)
			{
				for (URI uri : target)
				{
					// A URI without a scheme makes getScheme return null and throws
					// NullPointerException; any scheme starting with "file" passes this check.
					if (!uri.getScheme().toLowerCase(Locale.ENGLISH).startsWith("file"))
					{
						// Throwing partway through the loop leaves any targets already written as
						// they are.
						throw new InvalidReferenceException(("Unsupported URI " + uri));
					}
					OutputStream appendedFile = null;
					try
					{
						File writeTo = new File(uri);
						// APPEND without CREATE means the file must already exist, otherwise the
						// IOException is reported as InvalidReferenceException.
						appendedFile = Files.newOutputStream(writeTo.toPath(), StandardOpenOption.APPEND);
						// The newline goes before the message, so entries are separated but the
						// file gets no trailing newline; the charset is the platform default.
						IOUtils.write("\n" + message, appendedFile); 
					} 
					catch (IOException e)
					{
						throw new InvalidReferenceException(("Cannot write to " + uri));
					}
					finally
					{
						// Closes the stream even when the write fails, and any error while closing
						// is ignored.
						IOUtils.closeQuietly(appendedFile);
					}
				}
			}
			else
			{
				log(level, message);
			}
		}
	}
	
    private static void log(Level level, String message)
    {
        int levelInt = level.toInt();
        // SLF4J has no fatal level, so FATAL is logged as error.
        if (levelInt >= Level.FATAL_INT)
        {
            LOG.error(message);
        }
        else if (levelInt >= Level.ERROR_INT)
        {
            LOG.error(message);
        }
        else if (levelInt >= Level.WARN_INT)
        {
            LOG.warn(message);
        }
        else if (levelInt >= Level.INFO_INT)
        {
            LOG.info(message);
        }
        else if (levelInt >= Level.DEBUG_INT)
        {
            // Levels below TRACE, such as ALL, match no branch and are dropped.
            LOG.debug(message);
        }
        else if (levelInt >= Level.TRACE_INT)
        {
            LOG.trace(message);
        }
    }
    
	/** Maps SLF4J log level to OTX log level.
	 * @param slf4jLogger : <tt>org.slf4j.Logger</tt> instance representing SLF4J Log 
	 * @return <tt>org.apache.log4j.Level</tt> instance representing OTX Log Level,<br>
	 *  which is one of the following Log levels:<br>
	 *  <code>TRACE</code>, <code>DEBUG</code>,<code>INFO</code>, <code>WARN</code> or <code>ERROR</code> 	 
	 */
	private static Level determineLevel(Logger slf4jLogger)
	{
		// Picks the most verbose level that is enabled, so a logger with only ERROR enabled maps
		// to ERROR.
		return slf4jLogger.isTraceEnabled() ? Level.TRACE
				: slf4jLogger.isDebugEnabled() ? Level.DEBUG
				: slf4jLogger.isInfoEnabled() ? Level.INFO
				: slf4jLogger.isWarnEnabled() ? Level.WARN
				: Level.ERROR;
	}
	
	public static synchronized void setLogLevel(Level level)
	{
		otxLogLevel = level;
	}
}
