/*
 * Wraps a list of transaction results, reporting overall success and exposing the results for
 * reading and iteration.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MultipleTransactionResultImpl implements MultipleTransactionResult {
    private final List<TransactionResult<? extends Response>> transactionResults;

    /**
     * Keeps the caller's list itself, so later changes to it show through every method here.
     */
    public MultipleTransactionResultImpl(List<TransactionResult<? extends Response>> transactionResults) {
        this.transactionResults = transactionResults;
    }

    @Override
    public boolean isSuccessful() {
        for (TransactionResult<?> dtc : transactionResults) {
            // A result fails if it has a negative response, or has neither a positive response nor
            // a suppressed one; an empty list counts as successful.
            if (dtc.hasNegativeResponse() || !(dtc.isPositiveResponseMessageSuppressed() || dtc.hasPositiveResponse())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Collection<TransactionResult<? extends Response>> getAllTransactionResults() {
        return Collections.unmodifiableList(transactionResults);
    }

    @Override
    public Iterator<TransactionResult<? extends Response>> iterator() {
        // Iterates the stored list directly rather than through the read-only view.
        return transactionResults.iterator();
    }
}
