/*
 * Sends a write-memory-by-address request to the target ECU and returns the outcome. The single
 * request method first checks its arguments. It then builds positive and negative response
 * templates into a TransactionResultImpl and hands that result to an anonymous Servicelet bound to
 * the "write-memory-by-address" ODX transaction. The servicelet's getRequestData fills three named
 * parameters from the captured arguments. execute runs the servicelet, and the same result object
 * is then logged and returned to the caller.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.TransferDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.WriteMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a servicelet performing the operations described by the
 * WriteMemoryByAddress interface, a GDS Service.
 * 
 */

public class WriteMemoryByAddressImpl extends GDSServiceImpl implements WriteMemoryByAddress {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(WriteMemoryByAddressImpl.class);

    /** Private constant carrying the transaction id of the request we wish to execute. */
    private static final String TRANSACTION_ID = "write-memory-by-address";

    /**
     * Private constant representing the maximum number of bytes in the memorySize parameter of the data request portion
     * of the transaction.
     */
    private static final Integer MAX_WRITE_MEMORY_SIZE_BYTES_FOR_REQUEST = 4088;
    
    /** constants for transaction parameter names */
    private static final String MEMORY_ADDRESS = "memoryAddress";
    /**
     * These strings are the keys that getRequestData passes to requestData.put for the size and
     * the data, next to MEMORY_ADDRESS above.
     */
    private static final String MEMORY_SIZE = "memorySize";
    private static final String RECORD_VALUE = "recordValue";

    /**
     * Standard Constructor to generate a properly configured device object
     * 
     * @param mdxService
     *            the service associated with this implementation
     * @param odxService
     *            the odx service to be used.
     */
    public WriteMemoryByAddressImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.WriteMemoryByAddress#
     *      request(com.melbevan.etis.runtime.utils.io.ByteCollection, java.lang.Integer,
     *              com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    @Override
    public TransactionResult<Response> request(
    		final ByteCollection memoryAddress, final Integer memorySize, final ByteCollection recordValue) 
    				throws DiagnosticServerException, VciDeviceException {
        // Assertions run only when the JVM is started with -ea. Without them, a null memorySize
        // fails on unboxing in the range check below, and a null recordValue fails on getSize.
        assert (memoryAddress != null);
        assert (memorySize != null);
        assert (recordValue != null);

        // The guard avoids building the concatenated message when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + memoryAddress + "," + memorySize + "," + recordValue + ") - start");
        }
        
        // Accepted sizes are 0 to 4088 inclusive. A negative size is rejected by this same check
        // and gets the same message.
        if ((memorySize < 0) || (memorySize > MAX_WRITE_MEMORY_SIZE_BYTES_FOR_REQUEST)) {
        	throw new DiagnosticServerException("memorySize may not exceed " + 
        			MAX_WRITE_MEMORY_SIZE_BYTES_FOR_REQUEST + " bytes");
        }

        // The declared size must equal the byte count of the record. For example, memorySize 16
        // with a 12-byte recordValue throws before any request is built.
        if (memorySize != recordValue.getSize()) {
        	throw new DiagnosticServerException("memorySize parameter is not the same size as the data being sent");
        }
        
        // Only a four-byte address is accepted. Any other length throws here, so the request is
        // never sent.
        if(memoryAddress.getSize() != 4) {
        	throw new DiagnosticServerException("memoryAddress must be 4 bytes");  
        }

        // The positive template is a TransferDataResponseImpl marked positive, with
        // UnsignedIntegerCodec as its codec. It is the shape the reply is decoded into on success.
        TransferDataResponse positiveTemplate = new TransferDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The raw constructor call is assigned to a generic type, and the cast to Response lets
        // the template be passed where a Response is expected.
        TransactionResultImpl<Response> results = new TransactionResultImpl((Response) positiveTemplate,
                negativeTemplate);

        // The anonymous servicelet captures the final arguments, so getRequestData reads them
        // whenever the servicelet calls it, not when the servicelet is created.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            @Override
			public Request getRequestData() throws DataEncodingException {
                final long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // memorySize goes into Short.BYTES, that is two bytes, as an unsigned integer. The
                // range check above keeps it at 4088 or less, well under the 65536 that two bytes
                // can hold.
                ByteCollection memorySizeBytes = UnsignedIntegerCodec.SINGLETON.encode(new Long(memorySize), Short.BYTES);                
                requestData.put(MEMORY_ADDRESS, memoryAddress);
                requestData.put(MEMORY_SIZE, memorySizeBytes);
                requestData.put(RECORD_VALUE, recordValue);

                return requestData;
            }
        };

        // execute runs the transaction with the result object given to the servicelet. That same
        // object is logged and returned afterwards.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

}
