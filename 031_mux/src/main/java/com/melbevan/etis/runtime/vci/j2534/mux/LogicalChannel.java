/*
 * Declares one logical channel that shares a PhysicalChannel (returned by getMultiplexer) with
 * other logical channels. It queues outgoing PassThruMsg frames and exposes separate receive and
 * loopback MessageQueue objects. It also keeps its own set of Filter objects. Filters are built
 * from endpoint addresses and then pushed to or withdrawn from the device as a batch through
 * applyJ2534Filters and releaseJ2534Filters. J2534 exceptions are gathered on the channel and read
 * back later.
 */
package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.TransactionLock;

public interface LogicalChannel {

	PhysicalChannel getMultiplexer();

	CanMixedFormat getVciMixedModeState();

	TransactionLock getTransactionLock();
	
	void enque(PassThruMsg msg, long timeout) throws VciDeviceException;

	MessageQueue getReceiveQueue();

	/**
	 * Kept apart from the receive queue so that transmitted frames echoed back by a loopback
	 * physical channel can be read separately from incoming traffic.
	 */
	MessageQueue getLoopbackQueue();

	Filter[] getFilters();

	void addFilter(Filter f);

	void removeFilter(Filter f);

	void close() throws VciDeviceException;
	
	void clear();

	/** PeriodicMessage */
	PeriodicMessage startPeriodicMsg(PassThruMsg msg, long interval) throws VciDeviceException;

	/** Filter */
	void createFlowFilter(long consoleNode) throws VciDeviceException, DiagnosticServerException;

	Filter createLogicalFilter(ByteCollection epid);

	void createLoopbackLogicalFilter(ByteCollection functionalId);

	void removeLoopBackLogicalFilter(ByteCollection epid);

	void addPassFilter(ByteCollection mask, ByteCollection pattern) throws VciDeviceException, DiagnosticServerException;

	void applyJ2534Filters() throws DiagnosticServerException;
	void releaseJ2534Filters() throws DiagnosticServerException;

	/**
	 * Exceptions accumulate through addException until clearExceptions is called, and only the
	 * first one is returned here.
	 */
	public J2534Exception getFirstException();
	public void addException(J2534Exception e);
	public void clearExceptions();

	public Object ioControl(InputOutputControl ioctlID, Object input) throws J2534Exception;

	boolean isCanFDResponseRecieved();
	void setCanFDResponseRecieved(boolean canFDResponseRecieved);
	void setFDCanProtocol(boolean canFDResponseRecieved);
}
