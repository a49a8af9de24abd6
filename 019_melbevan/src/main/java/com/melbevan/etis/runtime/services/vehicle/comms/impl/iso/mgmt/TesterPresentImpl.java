/*
 * Keeps a tester-present message repeating on the VCI channel until stopped. start encodes the
 * message once via getTesterPresentMessage and turns the bytes into a pass-thru message through
 * the channel's multiplexer. It then asks the channel to resend that message at the given period.
 * The returned PeriodicMessage handle is the only state, and its being non-null is what isStarted
 * reports. start, stop and isStarted synchronize on the instance, so a start and a stop cannot
 * interleave.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.TesterPresent;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for TesterPresent.
 */
public class TesterPresentImpl extends ISOServiceImpl implements TesterPresent {
    private static final Logger LOG = LoggerFactory.getLogger(TesterPresentImpl.class);
    /**
     * Handle of the running periodic transmission; null means stopped.
     */
    private PeriodicMessage periodicMessage = null;

    private TransactionResultImpl<ISOResponse> responses;

    /**
     * Creates a new TesterPresent service.
     *
     * @param mdxService Top-level MDX service.
     * @param odxService Nested ODX service.
     */
    public TesterPresentImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public synchronized boolean isStarted() {
        return (periodicMessage != null);
    }

    @Override
    public synchronized void start(Time period) throws DiagnosticServerException, VciDeviceException {

        // The started check comes before the null assertion, so a second start fails with
        // IllegalStateException whatever period is passed.
        if (isStarted()) {
            throw new IllegalStateException("Tester present is already started");
        }

        assert (period != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nstart(period=" + period + ") - start");
        }

        ByteCollection tpMsg = getTesterPresentMessage();

        LogicalChannel channel = this.getServiceFactory().getVciChannel();

        PassThruMsg msg = channel.getMultiplexer().createMessage(tpMsg.toByteBuffer());

        // The period is converted to milliseconds, so a two-second Time becomes 2000.
        periodicMessage = channel.startPeriodicMsg(msg, period.getAmountAs(TimeUnit.MILLISECONDS));
    }

    /**
     * Builds the request bytes without executing a transaction. A fresh TransactionContext with an
     * empty data map carries the physically addressed request header, and its
     * "generate-checksum-field" input is set to "true". The context is made current before the ODX
     * request writes itself into a new ByteCollection, and it is left current after return. This
     * method is neither synchronized nor guarded by the started state.
     */
    public ByteCollection getTesterPresentMessage() throws DiagnosticServerException {
        OdxTransaction tx = getOdxTransaction("request");
        long ecuAddress = getServiceFactory().getTargetAddress();
        long testerAddress = getPhysicalTesterAddress();

        ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED,
                (int) ecuAddress, (int) testerAddress, (byte) 0x3F, ecuAddress,
                UnsignedIntegerCodec.SINGLETON);

        TransactionContext context = new TransactionContext(this, tx, new DataMapImpl(), requestData);

        context.getInputParameters().put("generate-checksum-field", "true");
        TransactionContext.setCurrent(context);

        ByteCollection tpMsg = new ByteCollection();

        tx.getRequest().write(tpMsg);
        return tpMsg;
    }

    @Override
    public synchronized void stop() throws IllegalStateException, VciDeviceException {
        // Calling stop when nothing is running does nothing.
        if (isStarted()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("\nstop() - start");
            }
            // If stopPeriodicMsg throws, the handle is not cleared and the service still reports
            // started, so stop can be called again.
            periodicMessage.stopPeriodicMsg();
            periodicMessage = null;
        }
    }

    @Override
    public TransactionResult<ISOResponse> getResponses() throws IllegalStateException {
        return responses;
    }

}
