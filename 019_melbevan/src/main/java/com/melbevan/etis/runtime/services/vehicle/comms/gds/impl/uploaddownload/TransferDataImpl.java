/*
 * Sends one transfer-data transaction carrying a caller-supplied block of bytes and returns the
 * ECU's reply. The request method builds a negative template and a raw SimpleDataResponseImpl
 * template that reads the reply field "dataToTransfer" as bytes. It then runs an anonymous
 * Servicelet for the "transfer-data" ODX transaction, whose getRequestData puts the record under
 * that same name. The record's size is not checked here, and the record is placed into the request
 * as given.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.TransferData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a servicelet performing the operations described by the
 * TransferData interface, a GDS Service.
 *
 */

public class TransferDataImpl extends GDSServiceImpl implements TransferData {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(TransferDataImpl.class);

    /** Private constant carrying the transaction id of the request we wish to execute. */
    private static final String TRANSACTION_ID = "transfer-data";
    
    /** constants for transaction parameter names */
    public static final String DATA_TO_TRANSFER = "dataToTransfer";
    
    /**
     * Standard constructor to generate a properly configured device object
     *
     * @param mdxService
     *            a service specific MDX object with the configuration of the service
     * @param odxService
     *            the odx service to be used
     */
    public TransferDataImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.
     * TransferData#request(com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(
    		final ByteCollection transferRequestParameterRecord) 
    				throws DiagnosticServerException, VciDeviceException {

        // This is checked only with assertions enabled. Otherwise a null record is put into the
        // request as is.
        assert (transferRequestParameterRecord != null);
        
        // The guard skips building the message, which includes the whole record's string form,
        // when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + transferRequestParameterRecord + ") - start");
        }

        
        // The negative template comes from the base class. It is the shape the reply is decoded
        // into when the ECU refuses.
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        
        // createRawResponseImpl makes a positive template with UnsignedIntegerCodec as its address
        // codec. It uses DATA_TO_TRANSFER as the reply field, the same name the request parameter
        // is stored under.
        final SimpleDataResponseImpl<ByteCollection> templateResponse = 
        		SimpleDataResponseImpl.createRawResponseImpl(true, UnsignedIntegerCodec.SINGLETON, DATA_TO_TRANSFER);
        
        // The raw constructor is assigned to the generic type that request returns.
        final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = 
        		new TransactionResultImpl(templateResponse, negativeTemplate);

        // The servicelet captures transferRequestParameterRecord and reads it only when
        // getRequestData is called.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            @Override
			public Request getRequestData() throws DiagnosticServerException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                // The address is held boxed as a Long here, unlike the primitive long in the
                // sibling services, and comes from the service factory each time.
                final Long address = getServiceFactory().getTargetAddress();
                final Request r = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // The whole record goes in as the single request parameter.
                r.put(DATA_TO_TRANSFER, transferRequestParameterRecord);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return r;
            }
        };
        // execute runs the transaction into the result object held by the servicelet. That object
        // is logged and returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

}
