/*
 * Runs one batch of data-identifier reads across several nodes and collects one outcome per DID
 * and node. The constructor counts how many outcomes to expect. start() builds one asynchronous
 * transaction per DID, choosing the read service by the node's protocol family, requests them all,
 * and records build failures at once. Each transaction carries a DefaultPingListener that turns
 * its completion or error into a result and passes it to newResult. newResult notifies registered
 * listeners, stores the result keyed by DidWithNode and signals waiters once the count is reached.
 * Result state shares one lock and condition, while listener registration has a separate lock.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ProtocolFamily;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.DefaultTransactionListener;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPerNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPingRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.event.DidPingListener;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.result.DidPingResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DidPingRequestImpl implements DidPingRequest {

    private static final Logger LOG = LoggerFactory.getLogger(DidPingRequestImpl.class);

    /**
     * Number of results needed for completion: starts as the total DID count and drops by one for
     * each transaction that completes without ever having sent a request.
     */
    private int expectedResponseCount;

    private final Collection<DidPerNode> requests;
    /**
     * One result per DID and node pair; created by start() before any transaction is built, so
     * every path into newResult finds it present.
     */
    private Map<DidWithNode, DidPingResult> results;

    /**
     * Guards results, expectedResponseCount and asyncTransactionResults; allComplete is signalled
     * by start() and newResult and awaited by getAllResults().
     */
    private ReentrantLock lock = new ReentrantLock(false);
    private Condition allComplete = lock.newCondition();
    /**
     * Handles of the requested transactions; null until start() has requested them all, which
     * isComplete() treats as not started and cancel() needs in order to reach the transactions.
     */
    private List<AsyncTransactionResult> asyncTransactionResults;

    /**
     * Registered listeners, guarded by their own lock so notifyListeners can copy the list
     * independently of the result lock.
     */
    private List<DidPingListener> listeners = new ArrayList<DidPingListener>(1);
    private ReentrantLock listenersLock = new ReentrantLock(false);

    /**
     * Expects one result per DID: one node with 3 DIDs and another with 2 give an expected count
     * of 5. The collection is kept as passed.
     */
    public DidPingRequestImpl(Collection<DidPerNode> requests) {
        this.requests = requests;
        int size = 0;
        for (DidPerNode dpn : requests) {
            size += dpn.getDids().size();
        }
        this.expectedResponseCount = size;
    }

    @Override
    public Collection<DidPerNode> getRequested() {
        return requests;
    }

    @Override
    public void start() {
        try {
            lock.lock();
            // Errors raised while building the transactions are recorded immediately
            results = new HashMap<DidWithNode, DidPingResult>(expectedResponseCount);
            List<AsyncTransaction> transactions = createTransactions();
            asyncTransactionResults = new ArrayList<>(transactions.size());
            for (AsyncTransaction t : transactions) {
                // request() may fire listeners; on another thread they block on the lock until
                // start() returns, and on this thread the reentrant lock lets newResult proceed.
                AsyncTransactionResult result = t.request();
                asyncTransactionResults.add(result);
            }
            // Results recorded before asyncTransactionResults was set could not signal completion
            if (isComplete())
                allComplete.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * UDS nodes read through ReadDataByIdentifier and GDS nodes through ReadDataByCommonId. A node
     * whose requests cannot be built, or whose protocol is in neither family, gets an error result
     * for each of its DIDs instead of transactions, so those DIDs still count toward completion.
     */
    private List<AsyncTransaction> createTransactions() {
        ArrayList<AsyncTransaction> transactions = new ArrayList<>();
        for (DidPerNode request : requests) {
            Node ecu = request.getEcu();
            Protocol protocol = ecu.getProtocol();
            if (protocol.isMemberOf(ProtocolFamily.UDS)) {
                try {
                    List<AsyncTransaction> udsRequests = createUdsRequests(request);
                    transactions.addAll(udsRequests);
                } catch (DiagnosticServerException e) {
                    sendErrors(ecu, request.getDids(), e);
                }
            } else if (protocol.isMemberOf(ProtocolFamily.GDS)) {
                try {
                    List<AsyncTransaction> gdsRequests = createGdsRequests(request);
                    transactions.addAll(gdsRequests);
                } catch (DiagnosticServerException e) {
                    sendErrors(ecu, request.getDids(), e);
                }
            } else {
                sendErrors(ecu, request.getDids(), new UnsupportedOperationException("Unsupported protocol:" + protocol));
            }
        }
        return transactions;
    }

    @Override
    public void cancel() {
        // Cancels every requested transaction; before start() there is nothing to cancel and the
        // call does nothing. Listeners call it on a fatal adapter error, so it takes the same lock
        // as result recording.
        try {
            lock.lock();
            if (asyncTransactionResults != null) {
                for (AsyncTransactionResult atr : asyncTransactionResults) {
                    atr.cancel();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Records one ErrorResultImpl per DID, all carrying the same throwable.
     */
    private void sendErrors(Node ecu, Iterable<Did> dids, Throwable t) {
        for (Did did : dids) {
            newResult(new ErrorResultImpl(ecu, did, t));
        }
    }

    /**
     * Creates one transaction per DID; its listener reads that DID's value out of the keyed
     * response.
     */
    private List<AsyncTransaction> createUdsRequests(DidPerNode request) throws DiagnosticServerException {
        ArrayList<AsyncTransaction> transactions = new ArrayList<>();
        final Node ecu = request.getEcu();
        ReadDataByIdentifier readDataByIdentifier = ecu.getService(ReadDataByIdentifier.class);
        for (Did did : request.getDids()) {
            AsyncTransaction<KeyedDataResponse<Did, DidValue>> asyncRequest = readDataByIdentifier.asyncRequest(did);
            transactions.add(asyncRequest);
            asyncRequest.addListener(new DefaultPingListener<KeyedDataResponse<Did, DidValue>>(asyncRequest, ecu, did) {
                @Override
                public DidValue extractDidVale(KeyedDataResponse<Did, DidValue> positive) throws DiagnosticServerException {
                    return positive.getData(did);
                }
            });
        }
        return transactions;
    }

    /**
     * Same as createUdsRequests, but the GDS response carries a single value, so the listener
     * returns the whole data.
     */
    private List<AsyncTransaction> createGdsRequests(DidPerNode request) throws DiagnosticServerException {
        ArrayList<AsyncTransaction> transactions = new ArrayList<>();
        final Node ecu = request.getEcu();
        ReadDataByCommonId readDataByIdentifier = ecu.getService(ReadDataByCommonId.class);
        for (Did did : request.getDids()) {
            AsyncTransaction<SimpleDataResponse<DidValue>> asyncRequest = readDataByIdentifier.asyncRequest(did);
            transactions.add(asyncRequest);
            asyncRequest.addListener(new DefaultPingListener<SimpleDataResponse<DidValue>>(asyncRequest, ecu, did) {
                @Override
                public DidValue extractDidVale(SimpleDataResponse<DidValue> positive) throws DiagnosticServerException {
                    return positive.getData();
                }
            });
        }
        return transactions;
    }

    /**
     * Turns one transaction's outcome for one node and DID into a DidPingResult; subclasses only
     * supply how to pull the DidValue from a positive response.
     */
    public abstract class DefaultPingListener<R extends Response> extends DefaultTransactionListener<R> {

        private final AsyncTransaction<R> transaction;
        private final Node ecu;
        private final Did did;

        public DefaultPingListener(AsyncTransaction<R> transaction, Node ecu, Did did) {
            this.transaction = transaction;
            this.ecu = ecu;
            this.did = did;
        }

        @Override
        public void onTransactionError(TransactionResult<R> transaction, Throwable t) {
            // Records an error for this DID; if the adapter reports a code that isFatal accepts,
            // the whole request is cancelled.
            sendErrors(ecu, Collections.singletonList(did), t);
            if(t instanceof J2534Exception && isFatal(((J2534Exception)t).getEquivalentErrorCode())){
                cancel();
            }
        }

        @Override
        public void onTransactionComplete(TransactionResult<R> result) {
            this.transaction.removeListener(this);
            // Outcomes are checked in order: any positive response wins over negative ones, a
            // negative response over none, and a transaction that sent requests but got no reply
            // yields NoResponseResult.
            if (result.hasPositiveResponse()) {
                if (result.getPositiveResponses().size() > 1) {
                    LOG.error("Only reporting first positive response");
                }
                R firstPositiveResponse = result.getFirstPositiveResponse();
                try {
                    newResult(new PositiveResponseResultImpl(ecu, did, extractDidVale(firstPositiveResponse)));
                } catch (Throwable e) {
                    newResult(new ErrorResultImpl(ecu, did, e));
                }
            } else if (result.getNegativeResponses().size() > 0) {
                NegativeResponse nrc = result.getNegativeResponses().get(0);
                if (result.getNegativeResponses().size() > 1) {
                    LOG.error("Only reporting first NRC");
                }
                newResult(new NegativeResponseResultImpl(ecu, did, nrc));
            } else if (result.getRequests().size() > 0) {
                newResult(new NoResponseResult(ecu, did));
            } else {
                LOG.info("Transaction not started, ignored");
                // A transaction that never sent a request produces no result; passing null makes
                // newResult lower the expected count so completion can still be reached.
                newResult(null);
            }
        }

        /**
         * Pulls the DID's value from a positive response; a throw here becomes an error result.
         */
        public abstract DidValue extractDidVale(R response) throws DiagnosticServerException;
    }

    /**
     * Determine if an error from J2534 should cause us to cancel the ping
     * process.
     * @param equivalentErrorCode the J2534 error code, may be null
     * @return true if cancellation should take place
     */
    protected boolean isFatal(ErrorCode equivalentErrorCode) {
        // Only ERR_DEVICE_NOT_CONNECTED counts as fatal; being protected, subclasses may override
        // this to change the set.
        if(equivalentErrorCode != null){
            switch(equivalentErrorCode){
                case ERR_DEVICE_NOT_CONNECTED:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Listeners run before the duplicate check and while the lock is held, so they also see
     * duplicates and other result recording waits for them. For a repeated DID and node the first
     * stored result is kept. Example: with 5 expected and one null result, the count becomes 4 and
     * four stored results complete the request.
     */
    private void newResult(DidPingResult result) {
        try {
            lock.lock();

            // Add the result, or decrement the count.
            if (result != null) {
                notifyListeners(result);
                // The key constructor throws IllegalArgumentException if the result has no DID or
                // node.
                DidWithNode didWithNode = new DidWithNode(result.getDid(), result.getNode());
                if (results.containsKey(didWithNode)) {
                    LOG.warn("Extra result for " + didWithNode, result);
                } else {
                    results.put(didWithNode, result);
                }   
            } else {
                expectedResponseCount--;
            }

            if (isComplete()) {
                allComplete.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getResultSize() {
        // Counts requested transactions, not results recorded so far; before start() this throws.
        if (asyncTransactionResults == null)
            throw new IllegalStateException("Not started");
        else
            return asyncTransactionResults.size();
    }

    @Override
    public boolean isComplete() {
        try {
            lock.lock();
            // Uses >= so that a count lowered after enough results were stored still reports
            // complete: 4 stored, expected drops from 5 to 4, 4 >= 4.
            if (asyncTransactionResults == null)
                return false;
            else
                return results.size() >= expectedResponseCount;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Collection<DidPingResult> getAllResults() throws InterruptedException {
        try {
            // Blocks until complete, then returns a read-only view of the map values rather than a
            // copy; called before start(), it waits for start() or a later result to signal.
            lock.lock();
            // The await is in a loop, so a spurious wakeup does not return results before the
            // request is complete.
            while (!isComplete())
                allComplete.await();
            return Collections.unmodifiableCollection(results.values());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Collection<DidPingResult> getResults() {
        try {
            lock.lock();
            // Non-blocking: copies the values under the lock so the returned collection does not
            // change as later results arrive; empty before start().
            if (results == null)
                return Collections.emptyList();
            else
                return Collections.unmodifiableCollection(new ArrayList<>(results.values()));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void addDidPingListener(DidPingListener listener) {
        try {
            listenersLock.lock();
            listeners.add(listener);
        } finally {
            listenersLock.unlock();
        }
    }

    @Override
    public void removeDidPingListener(DidPingListener listener) {
        try {
            listenersLock.lock();
            listeners.remove(listener);
        } finally {
            listenersLock.unlock();
        }
    }

    /**
     * Copies the list under listenersLock and calls listeners outside it, so a listener may add or
     * remove listeners from its callback. Null entries are skipped, and a throwing listener is
     * logged without stopping the others or the storing of the result.
     */
    protected void notifyListeners(DidPingResult result) {
        ArrayList<DidPingListener> copy;
        try {
            listenersLock.lock();
            copy = new ArrayList<DidPingListener>(listeners);
        } finally {
            listenersLock.unlock();
        }
        for (DidPingListener listener : copy) {
            if (listener != null) {
                try {
                    listener.onPingResult(this, result);
                } catch (Throwable t) {
                    LOG.error("Error notifying listener", t);
                }
            }
        }
    }

}
