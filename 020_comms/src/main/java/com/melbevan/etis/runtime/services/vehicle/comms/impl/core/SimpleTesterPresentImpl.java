package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the service factory's target address for the tester present message. Assume CAN for the moment
 *
 */
public class SimpleTesterPresentImpl extends SimpleCANServiceImpl {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleTesterPresentImpl.class);
    private PeriodicMessage periodicMessage = null;

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.TesterPresentService#isStarted()
     */
    public synchronized boolean isStarted() {
        // A non-null periodic handle is the only started flag, so start and stop must keep it in
        // step.
        return (periodicMessage != null);
    }

    /**
     * @param suppressPositiveResponse - whether to suppress positive response
     * @param period                   - the test present time period
     * @throws IllegalStateException - if already started
     * @throws DiagnosticServerException
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.TesterPresentService#start
     */
    public synchronized void start(final boolean suppressPositiveResponse, final Time period) throws IllegalStateException, DiagnosticServerException, VciDeviceException {
        if (isStarted()) {
            // if it's already started, throw an exception
            throw new IllegalStateException("Tester present is already started");
        }

        // Only checked when assertions are enabled. Otherwise a null period fails later, at
        // getAmountAs.
        assert period != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nstart(period=" + period + ", SPR = " + suppressPositiveResponse + ") - start");
        }
        // Bit 7 of the subfunction byte is the suppress-positive-response flag: 0x00 asks for a
        // reply, 0x80 suppresses it.
        byte sprByte = 0;
        if (suppressPositiveResponse == true) {
            sprByte = (byte) 0x80;
        }
        ServiceFactory serviceFactory = getServiceFactory();
        // The address comes from the factory on every start, so a main module address override is
        // picked up.
        int intTarget = serviceFactory.getTargetAddress().intValue();
        // Four address bytes, big-endian, with only the low 16 bits kept; for example 0x7E0 gives
        // 00 00 07 E0. They are followed by the service byte and the subfunction.
        byte[] testerPresentBytes = new byte[]{0x00, 0x00, (byte) ((intTarget >> 8) & 0x00FF),
                (byte) (intTarget & 0x00FF), 0x3E, sprByte};	// 0x3E tester present service, followed by the subfunction

        ByteCollection testerPresentCollection = new ByteCollection(testerPresentBytes, testerPresentBytes.length);
        LogicalChannel channel = serviceFactory.getVciChannel();
        PassThruMsg testerPresentMsg = channel.getMultiplexer().createMessage(testerPresentCollection.toByteBuffer());
        // The period is converted to whole milliseconds, so any sub-millisecond part is dropped.
        periodicMessage = channel.startPeriodicMsg(testerPresentMsg, period.getAmountAs(TimeUnit.MILLISECONDS));

    }// start()

    /**
     * @throws VciDeviceException
     */
    public synchronized void stop() throws VciDeviceException {
        // Calling stop when not started does nothing, so stop can be called repeatedly.
        if (isStarted()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("\nstop() - start");
            }
            try {
                periodicMessage.stopPeriodicMsg();
            } finally {
                // make sure to null - even if stop barfs (throws exception)
                periodicMessage = null;
            }
        }
    }

}// class
