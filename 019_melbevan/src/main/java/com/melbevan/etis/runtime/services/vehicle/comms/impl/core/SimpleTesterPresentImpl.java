/*
 * Keeps a periodic tester-present frame running on the VCI channel of the current service factory.
 * start builds a six-byte frame from the factory's target address, the service byte and a
 * sub-function byte. It turns the frame into a pass-through message through the channel's
 * multiplexer and registers it as a periodic message. The returned handle is the only state, and
 * isStarted just reports whether it is set. All three methods lock the instance, so start and stop
 * cannot interleave, and each start must be followed by stop before start can run again.
 */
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

public class SimpleTesterPresentImpl extends SimpleCANServiceImpl
{
    private static final Logger LOG = LoggerFactory.getLogger(SimpleTesterPresentImpl.class);

    /**
     * Handle returned by the channel for the running periodic message; null means not started.
     */
    private PeriodicMessage periodicMessage = null;

    public synchronized boolean isStarted()
    {
        return periodicMessage != null;
    }

    public synchronized void start(boolean suppressPositiveResponse, Time period)
        throws IllegalStateException, DiagnosticServerException, VciDeviceException
    {
        // A second start without a stop throws rather than registering a duplicate periodic
        // message.
        if (isStarted())
        {
            throw new IllegalStateException("Tester present is already started");
        }
        assert period != null;
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\nstart(period=" + period + ", SPR = " + suppressPositiveResponse + ") - start");
        }

        // Last byte of the frame: 0x80 when positive responses are to be suppressed, otherwise
        // 0x00.
        byte sprByte = 0x00;
        if (suppressPositiveResponse)
        {
            sprByte = (byte) 0x80;
        }

        ServiceFactory serviceFactory = getServiceFactory();
        // The address is split big-endian into the first four bytes, e.g. 0x12345678 with SPR off
        // gives 12 34 56 78 3E 00.
        int targetAddress = serviceFactory.getTargetAddress();
        // 4-byte target address followed by the tester present service id and sub-function
        byte[] testerPresentBytes =
                {(byte) ((targetAddress >> 24) & 0xFF), (byte) ((targetAddress >> 16) & 0xFF),
                    (byte) ((targetAddress >> 8) & 0xFF), (byte) ((targetAddress) & 0xFF), 0x3E, sprByte};
        ByteCollection testerPresentCollection = new ByteCollection(testerPresentBytes, testerPresentBytes.length);

        LogicalChannel channel = serviceFactory.getVciChannel();

        PassThruMsg testerPresentMsg = channel.getMultiplexer().createMessage(testerPresentCollection.toByteBuffer());
        // The handle is stored only if startPeriodicMsg returns normally, so a failure here leaves
        // isStarted false.
        periodicMessage = channel.startPeriodicMsg(testerPresentMsg, period.getAmountAs(TimeUnit.MILLISECONDS));
    }

    public synchronized void stop() throws VciDeviceException
    {
        if (isStarted())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("\nstop() - start");
            }
            // The finally block clears the handle even when stopping throws, so the service always
            // counts as stopped afterwards and can be started again.
            try
            {
                periodicMessage.stopPeriodicMsg();
            }
            finally
            {
                periodicMessage = null;
            }
        }
    }
}
