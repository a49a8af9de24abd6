/*
 * Sends the permanent emission DTC request, registered under service ID 10, and returns the
 * decoded list. request() defines the positive answer as an "obdDtc" list of Long values decoded
 * through a ListCodec over UnsignedIntegerCodec, and pairs it with the negative template. It then
 * runs an anonymous servicelet on the RequestPermanentEmDTCs ODX transaction and logs the results
 * before returning them.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ListDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestPermanentEmDTCs;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Request Permanent emDTCs Service.
 */
@ServiceID(10)
public class RequestPermanentEmDTCsImpl extends ISO15031ServiceImpl
    implements RequestPermanentEmDTCs {

    /** Logger instance for this class. */
    private static final Logger log = LoggerFactory.getLogger(RequestLastCycleemDTCsImpl.class);

    /** ODX Transaction Identifier. */
    private static final String ODX_TRANS_ID = "RequestPermanentEmDTCs";

    /**
     * Constructor.
     * @param mdxService The service object backing this service in MDX.
     * @param odxService The service object backing this service in ODX.
     */
    public RequestPermanentEmDTCsImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Declared to throw Exception, so callers must handle any checked exception rather than only
     * the diagnostic ones.
     */
    @Override
    public TransactionResult<ListDataResponse<Long>> request()
        throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("request() - start");
        }

        // Create Positive Response Definition
        ListDataResponseImpl impl = new ListDataResponseImpl(
            true,
            UnsignedIntegerCodec.SINGLETON,
            "obdDtc",
            new ListCodec(UnsignedIntegerCodec.SINGLETON, 2),
            Long.class);

        // Create negative response template
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        // The positive definition is passed as a raw ListDataResponseImpl, and the declared type
        // makes it a ListDataResponse<Long>.
        TransactionResultImpl<ListDataResponse<Long>> results =
            new TransactionResultImpl<>(impl, negativeTemplate);

        // The anonymous servicelet overrides only getRequestData and adds no "obdMid" or other
        // entries, so the request carries just the target address and codec.
        Servicelet<ListDataResponse<Long>> service = new Servicelet<ListDataResponse<Long>>(this,
            findOdxTransaction(ODX_TRANS_ID), results) {

            public Request getRequestData() {
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                return requestData;
            }
        };

        // execute runs the transaction through the servicelet, which holds the same results object
        // that is logged and returned below.
        execute(service);

        // Logging follows execute and precedes the return, so the logged results are the ones the
        // caller receives.
        logTransactionResults(log, results);

        return results;

    }
}
