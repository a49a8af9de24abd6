package com.melbevan.etis.runtime.services.vehicle.comms.core.impl;

import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampManager;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Comms Core Implementation Plugin is responsible for
 * 1. The Timestamp overflow manager.
 * 2. The Event Pump.
 * 3. Holding the bound Multiplexer Factory.
 */
public class CommsCoreImplPlugin
{
	private static final Logger LOG = LoggerFactory.getLogger(CommsCoreImplPlugin.class);
	private static final Logger COMMS = LoggerFactory.getLogger(Channel.class); // Comm In/Out

	/**
	 * Shared by every caller in the process, so all comms timestamps are extended by one overflow
	 * tracker.
	 */
	private static final TimestampUs32Overflow64 timestampUs32Overflow64 = CommsTimestampManager.newTimestampOverflowMgr();

	/**
	 * The pump has one thread, so submitted events run one at a time in submission order. The
	 * thread is non-daemon and nothing here shuts the pump down.
	 */
	private static final ExecutorService eventPump = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			return new Thread(r, "CommsCoreImplPlugin:EventPump");
		}
	});

	private static CommsCoreImplPlugin singleton = null;
	private static MultiplexerFactory multiplexerFactory = null;

	/**
	 * Starts a new comms recording and registers this instance as the singleton.
	 */
	public CommsCoreImplPlugin()
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("CommsCoreImplPlugin()");
		}
		// Logged to the Channel logger so each new plugin instance marks a boundary in the comms
		// trace.
		COMMS.info("\n\n*** New recording started @ " + new Date() + " ***\n\n");
		// A second instance is only logged; the newest instance always replaces the earlier one as
		// singleton.
		if (singleton != null)
		{	
			// An error, two of this class present simultaneously.
			if (LOG.isErrorEnabled())
			{
				LOG.error("Multiple Comms Core Impl Plugin instances!");
			}
		}
		singleton = this;
	}


	public static TimestampUs32Overflow64 getTimestampOverflowManager()
	{
		return timestampUs32Overflow64;
	}
	

	public static ExecutorService getEventPump()
	{
		return eventPump;
	}
	

	/**
	 * Make the Multiplexer Factory instance available to the classes local to this
	 * plugin bundle.
	 * 
	 * @return the Multiplexer Factory instance.
	 */
	public static MultiplexerFactory getMultiplexerFactory()
	{
		// Returns null until a factory is bound and again after it is unbound.
		return multiplexerFactory;
	}


	/**
	 * Binds the Multiplexer Factory instance.
	 * 
	 * @param factory the Multiplexer Factory instance.
	 */
	public synchronized void bindMultiplexerFactory(MultiplexerFactory factory)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("bindMultiplexerFactory(factory=" + factory + ")");
		}

		// Rebinding is allowed: the same or a different factory is logged, then the new one always
		// replaces the old.
		if (multiplexerFactory != null)
		{
			if (multiplexerFactory == factory)
			{
				if (LOG.isWarnEnabled())
				{
					LOG.warn("Already bound this Multiplexer Factory instance!");
				}
			}
			else
			{
				if (LOG.isErrorEnabled())
				{
					LOG.error("Binding a different Multiplexer Factory instance!");
				}
			}
		}
		multiplexerFactory = factory;
	}

	
	/**
	 * Unbinds the Multiplexer Factory instance.
	 * 
	 * @param factory the Multiplexer Factory instance.
	 */
	public synchronized void unbindMultiplexerFactory(MultiplexerFactory factory)
	{
		if (LOG.isDebugEnabled())
		{
			LOG.debug("unbindMultiplexerFactory(factory=" + factory + ")");
		}

		// Clears the binding whichever factory is passed, even one that is not the bound instance.
		multiplexerFactory = null;
	}
}
