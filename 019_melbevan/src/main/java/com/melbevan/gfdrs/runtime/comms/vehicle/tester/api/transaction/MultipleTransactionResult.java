/*
 * Groups the transaction results of one service request, which can be iterated directly or read as
 * a collection, with one overall success flag.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

import java.util.Collection;

public interface MultipleTransactionResult extends Iterable<TransactionResult<? extends Response>> {

    boolean isSuccessful();

    Collection<TransactionResult<? extends Response>> getAllTransactionResults();
}
