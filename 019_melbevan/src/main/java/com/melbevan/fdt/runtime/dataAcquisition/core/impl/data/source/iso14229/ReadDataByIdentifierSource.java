package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.iso14229;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.J2534ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.VehicleCommsSampleImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.DaqSourceOwner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data acquisition source that uses the core services framework for requesting ISO 14229 data by identifier.
 */
public class ReadDataByIdentifierSource extends BaseDaqSource {

    /**
     * SLF4J Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReadDataByIdentifierSource.class);

    private final ReadDataByIdentifier service;
    private List<List<Did>> requests;
    private List<List<CommsSignal>> signals;

    private int index = 0;
    private ReentrantLock stateLock = new ReentrantLock();

    /**
     * Constructor.
     *
     * @param executor           Scheduler service for executing the event publishers.
     * @param publisher          Event publisher to pass samples to.
     * @param owner              The DaqSourceOwner who manages this source.
     * @param service            Service for requesting multiple Dids in a single transaction.
     * @param dids               List of Dids that will be used in the requests.
     * @param lookup             DidLookup containing mappings of CommsSignal objects to Did values.
     * @param elementsPerRequest Maximum number of Dids per request.
     */
    public ReadDataByIdentifierSource(ScheduledExecutorService executor, DaqEventPublisher publisher, DaqSourceOwner owner,
                                      ReadDataByIdentifier service, List<Did> dids, DidLookup lookup,
                                      int elementsPerRequest) {
        super(executor, publisher, owner, service.getServiceFactory().getTargetAddress());
        this.service = service;
        // elementsPerRequest must be at least one; zero or a negative value makes segment loop
        // forever on a non-empty list.
        requests = segment(dids, elementsPerRequest);
        // Kept parallel to requests: signals.get(i) lists every signal decoded from the Dids sent
        // in requests.get(i).
        signals = signalsFor(requestAddress, requests, lookup);
    }

    /**
     * Aggregate CommsSignals for Dids in each request.
     *
     * @param address  The address that responses are returned from.
     * @param requests The list of combined requests.
     * @param lookup   DidLookup containing mappings of CommsSignal objects to Did values.
     * @return List of lists containing the CommsSignals for each request.
     */
    private static List<List<CommsSignal>> signalsFor(final long address, List<List<Did>> requests, DidLookup lookup) {
        // An entry is added even for a request whose Dids map to no signals, so positions keep
        // matching requests.
        List<List<CommsSignal>> result = new ArrayList<List<CommsSignal>>(requests.size());
        for (List<Did> dids : requests) {
            List<CommsSignal> requestSignals = new ArrayList<>();
            for (Did did : dids) {
                List<CommsSignal> signals = lookup.getSignalsFor(address, did);
                requestSignals.addAll(signals);
            }
            result.add(requestSignals);
        }
        return result;
    }

    /**
     * Breaks a source list into smaller list of reasonable size.
     *
     * @param source      The source list.
     * @param segmentSize The maximum size of the resulting list segments.
     * @return A list of lists, where the lists are never of size greater than <code>segmentSize</code>.
     */
    private static <T> List<List<T>> segment(List<T> source, int segmentSize) {
        ArrayList<List<T>> result = new ArrayList<List<T>>();
        for (int position = 0; position < source.size(); position += segmentSize) {
            // Each segment is a subList view of the source. With seven Dids and three per request
            // the segments are [0,3), [3,6), [6,7].
            result.add(source.subList(position, Math.min(position + segmentSize, source.size())));
        }
        return result;
    }

    @Override
    protected void doNextRequest() throws IOException {

        // make sure we haven't been stopped
        stateLock.lock();
        try {
            if (state != State.RUNNING) {
                return;
            }
        } finally {
            stateLock.unlock();
        }

        try {
            // Fails with an empty requests list; the catch below turns that into an error event
            // and an IOException.
            List<Did> dids = requests.get(index);

            if (LOG.isTraceEnabled()) {
                StringBuilder sb = new StringBuilder("Requesting Dids=[");
                Iterator<Did> iter = dids.iterator();
                while (iter.hasNext()) {
                    Did d = iter.next();
                    sb.append("0x").append(Integer.toHexString(d.getNumber()).toUpperCase());
                    if (iter.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append("]");
                LOG.trace("{}", sb);
            }
            // All Dids of the segment go out in one transaction, so a single response set covers
            // up to elementsPerRequest Dids.
            final Did[] requestParams = dids.toArray(new Did[dids.size()]);
            doDaqAction(new DaqAction() {
                @Override
                public void doAction() throws VciDeviceException, XPathExpressionException, DiagnosticServerException, IOException {


                    // The state is checked again under the lock because stop() may have run after
                    // the first check; holding the lock makes stop() wait for this transaction.
                    stateLock.lock();
                    try {
                        if (state != State.RUNNING) {
                            return;
                        }
                        try {
                            TransactionResult<KeyedDataResponse<Did, DidValue>> result = service.request(requestParams);
                            boolean hasData = publishBasicTransactionEvents(result);
                            if (hasData) {
                                for (KeyedDataResponse<Did, DidValue> response : result.getPositiveResponses()) {
                                    // Still the index of the current request, because index is
                                    // only advanced after doDaqAction returns.
                                    List<CommsSignal> sampleSignals = signals.get(index);
                                    VehicleCommsSampleImpl sample = VehicleCommsSampleImpl.createFromResponse(requestAddress, response, sampleSignals);
                                    publishEvent(sample);

                                }

                            }

                        } catch (J2534Exception ex) {
                            J2534ErrorEventImpl evt = J2534ErrorEventImpl.createFrom(ex);
                            publishEvent(evt);
                            throw new IOException(ex);
                        } catch (Exception ex) {
                            ErrorEventImpl evt = ErrorEventImpl.createFrom(ex);
                            publishEvent(evt);
                            throw new IOException(ex);
                        }

                    } finally {
                        stateLock.unlock();
                    }
                }
            });
            // Advanced even when the action skipped a stopped source, cycling back to the first
            // segment after the last.
            index++;
            if (index == requests.size()) {
                index = 0;
            }
        } catch (Exception ex) {
            ErrorEventImpl evt = ErrorEventImpl.createFrom(ex);
            publishEvent(evt);
            throw new IOException("Failure in ReadByIdentifierSource", ex);

        }
    }

    @Override
    public void stop() throws IOException {
        stateLock.lock();
        try {
            // Taken under the same lock as the transaction, so stop blocks until any request in
            // progress has finished publishing.
            state = State.STOPPED;
        } finally {
            stateLock.unlock();
        }
        super.stop();
    }

    @Override
    public void start() throws DiagnosticServerException, VciDeviceException, IOException {
        stateLock.lock();
        try {
            // Set before super.start() so the first scheduled request passes the RUNNING check.
            state = State.RUNNING;
        } finally {
            stateLock.unlock();
        }
        super.start();
    }
}
