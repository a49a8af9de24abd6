package com.melbevan.fdt.runtime.dataAcquisition.core.data.request;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

import java.util.List;
import java.util.Map;

/**
 * Receives raw responses with the signals they were decoded into, keyed by DID. ResponseReceived
 * blocks the Data Adapter, so implementations should return promptly. The collection arguments are
 * untyped and passed back as given.
 */
public interface SignalRetrieverListener {
	/**
	 * ResponseReceived is called directly when a response is received. It's a blocking call from Data Adapter.
	 */
	void ResponseReceived(Map<Did, List<CommsSignal>> signals, Response response) throws NoSuchDataException;
	/**
	 * Called when the query is finished, and all data received.
	 */
	void SignalsComplete(Object collection);
	
	/**
	 * Called when the query expires or aborts under error conditions (e.g. bus congestion).
	 */
    void CollectionAborted(Object collection, Exception e);
}
