/*
 * Holds process-wide comms state in static fields: a timestamp overflow manager, a one-thread
 * event executor, the bound multiplexer factory and the DoIP channel. Instances only log and
 * register themselves as the singleton, and bindMultiplexerFactory and unbindMultiplexerFactory
 * swap the shared factory. activateDoIP needs a factory to be bound first. It asks the factory for
 * an Ethernet NDIS multiplexer, takes a physical channel from it and opens a logical channel on a
 * fixed endpoint. deactivateDoIP later closes that channel.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampManager;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ChannelConfigFlag;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.PhysicalNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsCoreImplPlugin {
    private static final Logger LOG = LoggerFactory.getLogger(CommsCoreImplPlugin.class);
    /**
     * Logs under the Channel class name rather than this class, so the recording banner written by
     * the constructor goes to that logger category.
     */
    private static final Logger COMMS = LoggerFactory.getLogger(Channel.class);

    /**
     * Created once when the class loads and shared by every caller of getTimestampOverflowManager.
     */
    private static final TimestampUs32Overflow64 timestampUs32Overflow64 = CommsTimestampManager.newTimestampOverflowMgr();

    /**
     * One worker thread, so tasks submitted to the pump run one after another in the order they
     * were submitted.
     */
    private static final ExecutorService eventPump = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread t = new Thread(r, "CommsCoreImplPlugin:EventPump");
            return t;
        }
    });
    
    /**
     * Static like the factory below, so every instance and the static methods see the same value.
     */
    private static CommsCoreImplPlugin singleton = null;
    private static MultiplexerFactory multiplexerFactory = null;
    
    // DoIP parameters
    private final static long DOIP_DUMMY_ADDRESS = 0x000L;
    private final static long DOIP_TESTER_ADDRESS = 0x0E80L;
    
    /**
     * Set by activateDoIP and closed by deactivateDoIP; the flag below tracks whether activation
     * got as far as opening it.
     */
    private static LogicalChannel doipMainChannel;
    private static boolean doipActivated = false;
    
    public CommsCoreImplPlugin() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("CommsCoreImplPlugin()");
        }
        COMMS.info("\n\n*** New recording started @ " + new Date() + " ***\n\n");
        // A second instance is only logged; the assignment below still makes the newest instance
        // the singleton.
        if (null != singleton) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Multiple Comms Core Impl Plugin instances!");
            }
        }
        
        singleton = this;
    }

    public static TimestampUs32Overflow64 getTimestampOverflowManager() {
        return timestampUs32Overflow64;
    }

    public static ExecutorService getEventPump() {
        return eventPump;
    }

    public static MultiplexerFactory getMultiplexerFactory() {
        return multiplexerFactory;
    }

    public synchronized void bindMultiplexerFactory(MultiplexerFactory factory) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("bindMultiplexerFactory(factory=" + factory + ")");
        }
        // Rebinding the same or a different factory only logs; the new argument always replaces
        // the stored one.
        if (null != multiplexerFactory) {
            if (multiplexerFactory == factory) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Already bound this Multiplexer Factory instance!");
                }
            } else {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Binding a different Multiplexer Factory instance!");
                }
            }
        }
        
        multiplexerFactory = factory;
    }

    public synchronized void unbindMultiplexerFactory(MultiplexerFactory factory) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("unbindMultiplexerFactory(factory=" + factory + ")");
        }
        
        // Clears the shared factory whatever instance is passed, so getMultiplexerFactory returns
        // null afterwards.
        multiplexerFactory = null;
    }
    
    public static void activateDoIP(DeviceConnection connection) throws VciDeviceException, DiagnosticServerException {
        LOG.info("activateDoIP");
        
        // With no factory bound nothing happens and no exception is thrown, so isDoIPActivated
        // keeps its previous value.
        if (null != multiplexerFactory) {
            Multiplexer doipMultiplexer = multiplexerFactory.getMultiplexer(connection, Protocol.ETHERNET_NDIS);
            
            Map<ConfigParameter, Long> channelConfig = new HashMap<ConfigParameter, Long>();
            FlagSet<ChannelConfigFlag> flags = new FlagSet<ChannelConfigFlag>();
            FlagSet<TxFlags> txFlags = new FlagSet<TxFlags>();
            // Built from an empty config map and empty flag sets; the numeric arguments are passed
            // to VciChannelRequirements as they stand.
            VciChannelRequirements requirements = new VciChannelRequirements(channelConfig, Protocol.ETHERNET_NDIS, 500000L, 
                    flags, 20, txFlags);
            PhysicalChannel physicalChannel = doipMultiplexer.getPhysicalChannel(requirements);
            
            // Create a dummy endpoint and logical channel to activate the DoIP protocol on this connection/physical channel
            PhysicalNode dummyEndpoint =  new PhysicalNode(DOIP_DUMMY_ADDRESS, DOIP_TESTER_ADDRESS);
            doipMainChannel = physicalChannel.getLogicalChannel(dummyEndpoint);
            // Set only after the logical channel is obtained; if any call above throws, the flag
            // stays unchanged.
            doipActivated = true;
        }
    }
    
    public static boolean isDoIPActivated() {
        return doipActivated;
    }
    
    public static void deactivateDoIP() throws VciDeviceException {
        LOG.info("deactivateDoIP");

        // The channel is null if activation never ran; the flag is cleared in either case.
        if (null != doipMainChannel) {
            doipMainChannel.close();
        }
        doipActivated = false;
    }
}
