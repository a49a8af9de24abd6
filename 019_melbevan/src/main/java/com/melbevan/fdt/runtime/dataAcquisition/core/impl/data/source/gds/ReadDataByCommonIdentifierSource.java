package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.gds;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.DidLookup;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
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
 * Data acquisition source that requests each Did on its own through the GDS
 * read-by-common-identifier service, cycling round the list one Did per call.
 */
public class ReadDataByCommonIdentifierSource extends BaseDaqSource {

    /**
     * SLF4J Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReadDataByCommonIdentifierSource.class);

    private final ReadDataByCommonId service;
    private List<List<Did>> requests;
    private List<List<CommsSignal>> signals;

    private int index = 0;
    private ReentrantLock stateLock = new ReentrantLock(false);

    /**
     * Constructor.
     *
     * @param executor  Scheduler service for executing the event publishers.
     * @param publisher Event publisher to pass samples to.
     * @param owner     The DaqSourceOwner who manages this source.
     * @param service   Service for requesting a Did by common identifier.
     * @param dids      List of Dids that will be used in the requests.
     * @param lookup    DidLookup containing mappings of CommsSignal objects to Did values.
     */
    public ReadDataByCommonIdentifierSource(ScheduledExecutorService executor, DaqEventPublisher publisher, DaqSourceOwner owner,
                                            ReadDataByCommonId service, List<Did> dids, DidLookup lookup) {
        super(executor, publisher, owner, service.getServiceFactory().getTargetAddress());
        this.service = service;
        // A segment size of one gives one request per Did, which doDaqAction relies on when it
        // reads only the first element of each segment.
        requests = segment(dids, 1);
        // Built in the same order as requests, so signals.get(i) always holds the signals for
        // requests.get(i).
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
        // One entry per request, even when the lookup finds no signals, so indexes stay aligned
        // with requests.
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
        // An empty source yields no segments, and a segment size of zero or less would never
        // advance.
        for (int position = 0; position < source.size(); position += segmentSize) {
            // subList returns views of the source, so the caller's Did list must not be
            // structurally changed afterwards. Example: five Dids with size two give [0,2), [2,4),
            // [4,5].
            result.add(source.subList(position, Math.min(position + segmentSize, source.size())));
        }
        return result;
    }

    @Override
    protected synchronized void doNextRequest() throws IOException {
        stateLock.lock();
        try {
            if (state != State.RUNNING) {
                return;
            }
        } finally {
            stateLock.unlock();
        }

        // An empty Did list leaves requests empty, so this throws once the source is running.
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


        // requests are segmented one Did at a time, so only the first one is used
        final Did singleDid = dids.get(0);
        // Holding the lock during the transaction keeps stop() waiting until the current request
        // and its publishing have finished.
        stateLock.lock();
        try {
            doDaqAction(new DaqAction() {
                @Override
                public void doAction() throws VciDeviceException, XPathExpressionException, DiagnosticServerException, IOException {
                    TransactionResult<SimpleDataResponse<DidValue>> result = service.request(singleDid);
                    boolean hasData = publishBasicTransactionEvents(result);
                    if (hasData) {
                        for (SimpleDataResponse<DidValue> response : result.getPositiveResponses()) {
                            // index is read inside the action, so it must still point at this
                            // request; it is only advanced after doDaqAction returns.
                            List<CommsSignal> sampleSignals = signals.get(index);
                            VehicleCommsSampleImpl sample = VehicleCommsSampleImpl.createFromResponse(requestAddress, response, sampleSignals);
                            publishEvent(sample);
                        }
                    }
                }
            });
        } finally {
            stateLock.unlock();
        }
        // Round-robin: after the last segment the cycle restarts at the first, e.g. with three
        // Dids the order is 0, 1, 2, 0, ...
        index++;
        if (index == requests.size()) {
            index = 0;
        }

    }

    @Override
    public void stop() throws IOException {
        stateLock.lock();
        try {
            // Set under the lock so an in-flight request completes before the source is marked
            // stopped; later calls to doNextRequest return early.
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
            // RUNNING must be set before super.start() so the first scheduled request is not
            // skipped by the state check.
            state = State.RUNNING;
        } finally {
            stateLock.unlock();
        }
        super.start();
    }
}
