package com.melbevan.fdt.runtime.dataAcquisition.core.data.request;

/**
 * SignalQueryListener follows the EventListener model, and allows execution of a SignalQuery in a asynchronous
 * manner, with asynchronous reception and processing of results. This avoids polling for query completion.
 */
public interface SignalQueryListener {
	/**
	 * Called when requested data for a query are received.
	 */
	void resultReceived(SignalQueryReturn... r);
	
	/**
	 * Called when the query is finished, and all data received.
	 */
	void completed();
	
	/**
	 * Called when the query expires or aborts under error conditions (e.g. bus congestion).
	 */
    void aborted(Exception e);
}
