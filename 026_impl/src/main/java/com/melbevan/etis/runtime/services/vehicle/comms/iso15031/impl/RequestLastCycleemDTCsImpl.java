/*
 * Reads the last-cycle DTC list through the ODX transaction named by ODX_TRANS_ID and returns it
 * in one of two forms. request_long decodes each list item with UnsignedIntegerCodec into a Long.
 * request, which is deprecated, decodes each item with DtcValueCodec into a DtcValue. Both methods
 * read the list from the "obdDtc" field through a ListCodec built with 2, and pair it with a
 * negative-response template in a TransactionResultImpl. They then run an anonymous Servicelet
 * whose request carries only the target address.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ListDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestLastCycleEmDTCs;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.DtcValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.DtcValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestLastCycleemDTCsImpl
extends ISO15031ServiceImpl
implements RequestLastCycleEmDTCs {

    private static final Logger log = LoggerFactory.getLogger(RequestLastCycleemDTCsImpl.class);
    /**
     * Shared by both methods, so each looks up the same ODX transaction.
     */
    private static final String ODX_TRANS_ID = "RequestLastCycleEmDTCs";
    
    public RequestLastCycleemDTCsImpl(Service mdxService, OdxService odxService) {
	super(mdxService, odxService);
    }
    
    /**
     * Returns the DTC list as Long values; Long.class tells ListDataResponseImpl the element type,
     * matching the unsigned integer item codec.
     */
    public TransactionResult<ListDataResponse<Long>> request_long() throws Exception {
	if (log.isDebugEnabled()) log.debug("request() - start");
	@SuppressWarnings("unchecked")
	ListDataResponseImpl impl =  new ListDataResponseImpl(
		true,
		UnsignedIntegerCodec.SINGLETON,
		"obdDtc",
		new ListCodec(UnsignedIntegerCodec.SINGLETON, 2),
		Long.class
	);
	NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    	TransactionResultImpl<ListDataResponse<Long>> results = new TransactionResultImpl(
		impl, negativeTemplate
	);

    	// The anonymous servicelet overrides only getRequestData and adds no parameters of its
    	// own.
    	Servicelet<ListDataResponse<Long>> service = new Servicelet<ListDataResponse<Long>>(
		this, 
		findOdxTransaction(ODX_TRANS_ID),
		results
	) {
	    public Request getRequestData() {
		final long address = RequestLastCycleemDTCsImpl.this.getServiceFactory().getTargetAddress();
		// No data fields are put into the request; only the target address and codec are set.
		Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
		return requestData;
	    }
	}; // end of service

	// results is filled through the servicelet, so it is logged and returned only after execute
	// returns.
	execute(service);	
	logTransactionResults(log, results);
	
	return results;
    }
    

    /**
     * Follows the same steps as request_long; only the item codec (DtcValueCodec) and the element
     * class (DtcValue) differ.
     */
    @Deprecated
    public TransactionResult<ListDataResponse<DtcValue>> request() throws Exception {
	if (log.isDebugEnabled()) log.debug("request() - start");
	@SuppressWarnings("unchecked")
	ListDataResponseImpl impl =  new ListDataResponseImpl(
		true,
		UnsignedIntegerCodec.SINGLETON,
		"obdDtc",
		new ListCodec(new DtcValueCodec(), 2),
		DtcValue.class
	);
	NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    	TransactionResultImpl<ListDataResponse<DtcValue>> results = new TransactionResultImpl(
		impl, negativeTemplate
	);

    	Servicelet<ListDataResponse<DtcValue>> service = new Servicelet<ListDataResponse<DtcValue>>(
		this, 
		findOdxTransaction(ODX_TRANS_ID),
		results
	) {
	    // Builds the same address-only request as request_long.
	    public Request getRequestData() {
		final long address = RequestLastCycleemDTCsImpl.this.getServiceFactory().getTargetAddress();
		Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
		return requestData;
	    }
	}; // end of service

	// Runs the transaction, then logs and returns the same results object the servicelet was
	// given.
	execute(service);	
	logTransactionResults(log, results);
	
	return results;
    }

}
