/*
 * Holds the state of one ODX transaction and binds it to the running thread through a static
 * ThreadLocal, so code such as ValueField.read can reach it through getCurrent without it being
 * passed along. A caller builds a context and installs it with setCurrent. Code on that same
 * thread then reads the transaction, input parameters, timing data and request, stores the
 * response, and tracks message filters and session parameters in lists the context owns. Nothing
 * here clears the thread slot, so an installed context stays until setCurrent is called again on
 * that thread.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.common.Pair;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class TransactionContext {

	/**
	 * There is one slot per thread: each thread sees only the context it installed, and gets null
	 * before any setCurrent.
	 */
	private static ThreadLocal<TransactionContext> singleton = new ThreadLocal<>();

	private OdxTransaction odxTransaction;
	private TimingData timingData;
	private DataMap inputParameters;
	private Request requestData;
	private Response responseData;
	private ActiveService activeService;
	/**
	 * This list is handed out live by getActiveFilters and changed by addFilter and removeFilter;
	 * ArrayList has no locking, so changes from several threads are not coordinated here.
	 */
	private ArrayList<MessageFilter> activeFilters = new ArrayList<>();
	/**
	 * The capacity of 8 only presizes the list, which grows past it. The field is package-visible,
	 * so classes in this package can reach it directly as well as through the getter.
	 */
	List<Pair<String, Integer>> requestSessionParameters = new ArrayList<>(8);
	List<Pair<String, Integer>> responseSessionParameters = new ArrayList<>(8);
	/**
	 * Both flags start false and change only through their setters or direct package access; this
	 * class never reads them itself.
	 */
	boolean j2534FilterApplied = false;
	boolean loopbackLogicalFilterAdded = false;
	
	/**
	 * Takes the input map directly and leaves timingData null, so traceTo cannot be used on a
	 * context built this way.
	 */
	@Deprecated
	public TransactionContext(ActiveService activeService, OdxTransaction odxTransaction, DataMap inputParameters, Request requestData) {
		// Every constructor rejects a null transaction, so getTransaction never returns null; the
		// other arguments are stored unchecked.
		if (odxTransaction == null) {
			throw new IllegalArgumentException("TransactionResultImpl cannot be null");
		}
		this.activeService = activeService;
		this.odxTransaction = odxTransaction;
		this.inputParameters = inputParameters;
		this.requestData = requestData;
	}

	public TransactionContext(ActiveService activeService, OdxTransaction odxTransaction, TimingData timingData, Request requestData) {
		if (odxTransaction == null) {
			throw new IllegalArgumentException("TransactionResultImpl cannot be null");
		}
		this.activeService = activeService;
		this.odxTransaction = odxTransaction;
		this.timingData = timingData;
		// The inputs come from the timing data, so timingData must be non-null here or this line
		// throws NullPointerException.
		this.inputParameters = timingData.getInputParams();
		this.requestData = requestData;
	}
	
	/**
	 * Leaves inputs, timing data and request null; callers that read input parameters, as
	 * ValueField.read does, need a constructor that sets them.
	 */
	public TransactionContext(ActiveService activeService, OdxTransaction odxTransaction) {
		if (odxTransaction == null) {
			throw new IllegalArgumentException("TransactionResultImpl cannot be null");
		}
		this.activeService = activeService;
		this.odxTransaction = odxTransaction;
		this.timingData = null;
		this.inputParameters = null;
		this.requestData = null;
	}
	
	public TransactionContext(ActiveService activeService, OdxTransaction odxTransaction, Request requestData) {
		if (odxTransaction == null) {
			throw new IllegalArgumentException("TransactionResultImpl cannot be null");
		}
		this.activeService = activeService;
		this.odxTransaction = odxTransaction;
		this.timingData = null;
		this.inputParameters = null;
		this.requestData = requestData;
	}

	public static TransactionContext getCurrent() {
		return singleton.get();
	}

	/**
	 * Replaces this thread's context; passing null makes later getCurrent calls on this thread
	 * return null.
	 */
	public static void setCurrent(TransactionContext value) {
		singleton.set(value);
	}

	public OdxTransaction getTransaction() {
		return odxTransaction;
	}

	public DataMap getInputParameters() {
		return inputParameters;
	}

	public Request getRequestData() {
		return requestData;
	}

	public Response getResponseData() {
		return responseData;
	}

	/**
	 * The response is null until it is stored here.
	 */
	public void setResponseData(Response response) {
		this.responseData = response;
	}

	public List<MessageFilter> getActiveFilters() {
		return activeFilters;
	}

	/**
	 * The assert runs only when assertions are enabled; the field initializer keeps it from
	 * tripping. Callers get the live list, not a copy.
	 */
	public List<Pair<String, Integer>> getRequestSessionParameters() {
		assert (null != requestSessionParameters);
		return requestSessionParameters;
	}

	public List<Pair<String, Integer>> getResponseSessionParameters() {
		assert (null != responseSessionParameters);
		return responseSessionParameters;
	}

	public void addFilter(MessageFilter messageFilter) {
		activeFilters.add(messageFilter);
	}

	/**
	 * ArrayList.remove drops the first element equal to the argument and does nothing if none
	 * matches.
	 */
	public void removeFilter(MessageFilter messageFilter) {
		activeFilters.remove(messageFilter);
	}

	public ActiveService getActiveService() {
		return this.activeService;
	}
	
	/**
	 * Locks on this context while asking the active service's factory for a channel; activeService
	 * must be non-null, because no constructor checks it.
	 */
	public synchronized LogicalChannel getVciChannel() throws VciDeviceException, DiagnosticServerException {
		return activeService.getServiceFactory().getVciChannel();
	}

	public TimingData getTimingData() {
		return timingData;
	}
	
	/**
	 * Logs each timing parameter at trace level as "name = value". It needs timingData, which only
	 * the timing-data constructor sets; otherwise the first getTimingData dereference throws
	 * NullPointerException.
	 */
	void traceTo(Logger logger) {
		logger.trace(TimingParameter.SPR + " = " + Boolean.toString(getTimingData().isPositiveResponseMessageSuppressed()));
		logger.trace(TimingParameter.MULTIPLE_RESPONSE_EXPECTED + " = " + Boolean.toString(getTimingData().isMultipleResponsesExpected()));
		logger.trace(TimingParameter.TRANSACTION_RETRY_MAX_COUNT + " = " + Integer.toString(getTimingData().getTransactionRetryMaxCount()));
		logger.trace(TimingParameter.TRANSACTION_RETRY_DELAY_TIME + " = " + getTimingData().getTransactionRetryDelayTime().toString());
		logger.trace(TimingParameter.TRANSMIT_REQUEST_MIN_PACE_TIME + " = " + getTimingData().getTransmitRequestMinPaceTime().toString());
		logger.trace(TimingParameter.TRANSMIT_REQUEST_TIMEOUT + " = " + getTimingData().getTransmitRequestTimeout().toString());
		logger.trace(TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME + " = " + getTimingData().getTransmitRequestTransmittedMaxTime().toString());
		logger.trace(TimingParameter.TRANSMIT_REQUEST_DELTA_PC_TIME + " = " + getTimingData().getTransmitRequestDeltaPCTime().toString());
		logger.trace(TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME + " = " + getTimingData().getReceiveInitialResponseMaxTime().toString());
		logger.trace(TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME + " = " + getTimingData().getReceivePendingResponseMaxTime().toString());
		logger.trace(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME + " = " + getTimingData().getReceiveFinalResponseMaxTime().toString());
		logger.trace(TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME + " = " + getTimingData().getReceiveCompleteResponseMaxTime().toString());
		logger.trace(TimingParameter.RECEIVE_RESPONSE_DELTA_PC_TIME + " = " + getTimingData().getReceiveResponseDeltaPCTime().toString());
	}

	public boolean getJ2534FilterApplie() {
		return j2534FilterApplied;
	}

	public void setJ2534FilterApplie(boolean j2534FilterApplied) {
		this.j2534FilterApplied = j2534FilterApplied;
	}

	public boolean getLoopbackLogicalFilterAdded() {
		return loopbackLogicalFilterAdded;
	}

	public void setLoopbackLogicalFilterAdded(boolean loopbackLogicalFilterAdded) {
		this.loopbackLogicalFilterAdded = loopbackLogicalFilterAdded;
	}
}
