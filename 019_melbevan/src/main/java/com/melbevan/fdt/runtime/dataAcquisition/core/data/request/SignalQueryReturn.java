/*
 * Describes one signal query result, as passed to query listeners: its status, raw bytes, decoded
 * signals and failure details.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.request;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

import java.util.List;

public interface SignalQueryReturn {
	public ByteCollection getRawValue();	
	public List<CommsSignal> getSignals();
	public Exception getFailureDetails();
	public QueryStatus getStatus(); 
}
