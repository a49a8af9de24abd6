package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.iso14229;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByPeriodicIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataChannel;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataResponse;
import com.melbevan.etis.runtime.utils.io.ArrayBuffer;
import com.melbevan.etis.runtime.utils.io.Buffer;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.J2534ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.RapidDataStopEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.VehicleCommsSampleImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.DaqSourceOwner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data acquisition source that schedules dynamically defined DIDs (packets) with ISO 14229
 * ReadDataByPeriodicIdentifier (0x2A) and publishes the periodic responses read from the data
 * channel. When no periodic data arrives within the rapid data timeout a rapid data stop event is
 * published once, until data flows again.
 */
public class ReadDataByPeriodicIdentifierSource extends BaseDaqSource {

    /**
     * SLF4J Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReadDataByPeriodicIdentifierSource.class);

    private final ReadDataByPeriodicIdentifier service;
    private final byte rate;
    private final List<DynamicDid> packets;
    private final Map<Integer, List<CommsSignal>> signalsByDidId;
    private final Buffer<PeriodicDataResponse> streamBuffer;
    /**
     * Converted once here, so each poll compares plain nanosecond differences.
     */
    private final long rapidDataTimeoutNanos;

    /**
     * Base for the silence check; reset at start and on every non-empty read.
     */
    private long lastDataTime;
    private boolean stopReported = false;
    /**
     * Guards state, lastDataTime and stopReported, so stop cannot interleave with a poll in
     * progress.
     */
    private ReentrantLock stateLock = new ReentrantLock();

    /**
     * Constructor.
     *
     * @param executor          Scheduler service for executing the event publishers.
     * @param publisher         Event publisher to pass samples to.
     * @param owner             The DaqSourceOwner who manages this source.
     * @param service           Service for scheduling the periodic identifiers.
     * @param rate              Number of the transmission mode to schedule the packets at.
     * @param packets           The dynamically defined Dids to schedule.
     * @param lookup            DidLookup containing mappings of CommsSignal objects to Did values.
     * @param streamBufferSize  Maximum number of periodic responses read in one go.
     * @param rapidDataTimeout  Time without periodic data after which a stop event is published.
     */
    public ReadDataByPeriodicIdentifierSource(ScheduledExecutorService executor, DaqEventPublisher publisher,
                                              DaqSourceOwner owner, ReadDataByPeriodicIdentifier service, byte rate,
                                              List<DynamicDid> packets, DidLookup lookup, int streamBufferSize,
                                              Time rapidDataTimeout) {
        super(executor, publisher, owner, service.getServiceFactory().getTargetAddress());
        this.service = service;
        this.rate = rate;
        // Copied, so changes to the caller's list after construction do not change what start
        // schedules.
        this.packets = new ArrayList<DynamicDid>(packets);
        this.signalsByDidId = new HashMap<Integer, List<CommsSignal>>();
        // A packet number given twice keeps the signals of the later packet.
        for (DynamicDid packet : packets) {
            signalsByDidId.put(packet.getNumber(), lookup.getSignalsFor(requestAddress, packet));
        }
        // A size of zero or below still gives a one-slot buffer, so each poll can read at least
        // one response.
        this.streamBuffer = new ArrayBuffer<PeriodicDataResponse>(Math.max(streamBufferSize, 1));
        this.rapidDataTimeoutNanos = rapidDataTimeout.getAmountAs(TimeUnit.NANOSECONDS);
    }

    /**
     * Finds the supported transmission mode with the configured number.
     */
    private TransmissionModeSupported findMode() throws DiagnosticServerException {
        for (TransmissionModeSupported mode : service.getTransmissionModesSupported()) {
            if (mode.getNumber() == rate) {
                return mode;
            }
        }
        throw new DiagnosticServerException("Transmission mode " + rate + " is not supported by node 0x"
                + Long.toHexString(requestAddress).toUpperCase());
    }

    @Override
    protected void doNextRequest() throws IOException {
        stateLock.lock();
        try {
            // A poll that was queued before stop does nothing.
            if (state != State.RUNNING) {
                return;
            }
            PeriodicDataChannel channel = service.getDataChannel();
            J2534Exception channelError = channel.getException();
            // Exceptions are cleared before rethrowing so the same error is not reported again by
            // a later poll.
            if (channelError != null) {
                channel.clearExceptions();
                publishEvent(J2534ErrorEventImpl.createFrom(channelError));
                throw new IOException(channelError);
            }

            // Clear, read, flip: the read fills from position 0 and flip exposes only the
            // responses just read.
            streamBuffer.clear();
            int read = channel.readData(streamBuffer);
            streamBuffer.flip();
            long now = System.nanoTime();
            // Any data ends a silence and re-arms the stop report. Without data, the difference of
            // nanoTime values is compared, which stays correct across counter wrap; e.g. 2,500,000
            // ns of silence is logged as 2500 us.
            if (read > 0) {
                lastDataTime = now;
                stopReported = false;
                while (streamBuffer.hasRemaining()) {
                    PeriodicDataResponse response = streamBuffer.get();
                    publishEvent(VehicleCommsSampleImpl.createFromPeriodicResponse(requestAddress, response, signalsByDidId));
                }
            } else if (!stopReported && now - lastDataTime > rapidDataTimeoutNanos) {
                // Reported once per silence, so a long gap gives one event and not one per poll.
                stopReported = true;
                long silence = TimeUnit.NANOSECONDS.toMicros(now - lastDataTime);
                LOG.warn("No periodic data from node 0x{} for {} us", Long.toHexString(requestAddress).toUpperCase(), silence);
                publishEvent(new RapidDataStopEventImpl(requestAddress, silence));
            }
        } catch (IOException ex) {
            // Rethrown as is, so the catch below neither wraps it nor publishes a second error
            // event.
            throw ex;
        } catch (Exception ex) {
            ErrorEventImpl evt = ErrorEventImpl.createFrom(ex);
            publishEvent(evt);
            throw new IOException("Failure in ReadDataByPeriodicIdentifierSource", ex);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Schedules every packet at the configured rate before polling starts; a start without a
     * positive response fails.
     */
    @Override
    public void start() throws DiagnosticServerException, VciDeviceException, IOException {
        // Fails before any request is sent when the node does not list the configured rate.
        TransmissionModeSupported mode = findMode();
        TransactionResult<SimpleDataResponse<Byte>> result =
                service.start(mode, packets.toArray(new Did[packets.size()]));
        // A failed schedule leaves the state unchanged and polling unstarted.
        if (!publishBasicTransactionEvents(result)) {
            throw new DiagnosticServerException("Periodic identifiers were not scheduled by node 0x"
                    + Long.toHexString(requestAddress).toUpperCase());
        }
        // The silence timer starts only after scheduling succeeded, so the time of the request
        // itself is not counted.
        stateLock.lock();
        try {
            lastDataTime = System.nanoTime();
            stopReported = false;
            state = State.RUNNING;
        } finally {
            stateLock.unlock();
        }
        // Polling starts only after the state is RUNNING; otherwise the first polls would return
        // at once.
        super.start();
    }

    /**
     * Stops polling first, then unschedules all periodic identifiers of the node.
     */
    @Override
    public void stop() throws IOException {
        stateLock.lock();
        try {
            // Set under the lock, so a poll in progress finishes first and later ones return
            // immediately.
            state = State.STOPPED;
        } finally {
            stateLock.unlock();
        }
        super.stop();
        try {
            // Unscheduled only after polling stops; this stops every periodic identifier of the
            // node, not just the packets of this source.
            service.stopAll();
        } catch (DiagnosticServerException | VciDeviceException e) {
            throw new IOException("Unable to stop periodic identifiers", e);
        }
    }
}
