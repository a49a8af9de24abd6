/*
 * Sends a request-download transaction that gives the ECU a memory address, a data format
 * identifier and an uncompressed size, and returns the ECU's reply. The overload taking a
 * DataFormatIdentifier narrows it to a byte and delegates to the Byte overload, which does all the
 * work. That overload prepares a SimpleDataResponseImpl positive template tied to the
 * "maxNumberOfBlockLength" reply parameter, plus a negative template. It then runs an anonymous
 * Servicelet for the "request-download" ODX transaction and returns the filled result. Two
 * parameter-name constants are public because RequestUploadDownloadResponseImpl uses them as
 * lookup keys in its replies.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestDownload;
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
 * RequestDownLoad interface, a GDS Service.
 *
 */

public class RequestDownLoadImpl extends GDSServiceImpl implements RequestDownload {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(RequestDownLoadImpl.class);

    /** Private constant carrying the transaction id of the request we wish to execute. */
    private static final String TRANSACTION_ID = "request-download";
    
    /** constants for transaction parameter names */
    private static final String MEMORY_ADDRESS = "memoryAddress";
    /**
     * RequestUploadDownloadResponseImpl reads the format identifier from a reply under this key
     * when its downloading flag is set. Here it also names the request parameter.
     */
    public static final String DATA_FORMAT_ID = "dataFormatIdentifier";
    private static final String UNCOMPRESSED_MEMORY_SIZE = "unCompressedMemorySize";
    /**
     * RequestUploadDownloadResponseImpl reads the block length under this key. The Byte overload
     * also passes it to the SimpleDataResponseImpl template as the reply parameter to extract.
     */
    public static final String MAX_NUMBER_OF_BLOCK_LENGTH = "maxNumberOfBlockLength";    
    	
    /**
     * Standard constructor to generate a properly configured device object
     *
     * @param mdxService
     *            the mdx service object mapped to this service implementation
     * @param odxService
     *            the odx service used by this service implementation
     */
    public RequestDownLoadImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestDownload#
     *  request(com.melbevan.etis.runtime.utils.io.ByteCollection, 
     *  com.melbevan.etis.runtime.mdx.DataFormatIdentifier, com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final ByteCollection memoryAddress,
    		final DataFormatIdentifier dataFormaterIdentifier, final ByteCollection uncompressedMemorySize) 
    		throws DiagnosticServerException, VciDeviceException {
        // These are checked only with assertions enabled. Without them, a null
        // dataFormaterIdentifier fails on getNumber just below.
        assert (memoryAddress != null);
        assert (dataFormaterIdentifier != null);
        assert (uncompressedMemorySize != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" +  memoryAddress + "," + dataFormaterIdentifier + "," + uncompressedMemorySize + ") - start");
        }
        
        // The cast keeps only the low eight bits of getNumber(), so the identifier must fit in one
        // byte. The delegated call repeats the assertions and logs its own start message.
        return request( memoryAddress, (byte) dataFormaterIdentifier.getNumber(), uncompressedMemorySize);
    }
   
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestDownload#
     * request(com.melbevan.etis.runtime.utils.io.ByteCollection, java.lang.Byte, 
     * com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final ByteCollection memoryAddress,
    		final Byte dataFormaterIdentifier, final ByteCollection uncompressedMemorySize) 
    		throws DiagnosticServerException, VciDeviceException {

        assert (memoryAddress != null);
        assert (dataFormaterIdentifier != null);
        assert (uncompressedMemorySize != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" +  "memory address=" + memoryAddress 
            		+ ", dataFormater=" + dataFormaterIdentifier 
            		+ ", uncompressed memory size=" + uncompressedMemorySize + " ) - start");
        }
        
        // The template is positive and uses UnsignedIntegerCodec as its address codec. It extracts
        // MAX_NUMBER_OF_BLOCK_LENGTH through NullCodec, typed as ByteCollection, which matches the
        // declared SimpleDataResponse<ByteCollection> result.
        final SimpleDataResponseImpl impl = new SimpleDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON, 
        		MAX_NUMBER_OF_BLOCK_LENGTH, 
        		NullCodec.SINGLETON, ByteCollection.class);
        
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The raw TransactionResultImpl constructor is assigned to the generic type. It pairs the
        // positive template with the negative one built just above.
        final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = 
        		new TransactionResultImpl(impl, negativeTemplate);


        // The anonymous servicelet captures the three final arguments and uses them only when
        // getRequestData is called.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            @Override
			public Request getRequestData() {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                // The target address is taken from the service factory each time getRequestData
                // runs, not when request is called.
                final long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                requestData.put(MEMORY_ADDRESS, memoryAddress);
                // The Byte identifier becomes a ByteCollection built with length argument 1, so
                // the parameter carries a single format byte.
                requestData.put(DATA_FORMAT_ID, new ByteCollection(dataFormaterIdentifier, 1));
                requestData.put(UNCOMPRESSED_MEMORY_SIZE, uncompressedMemorySize);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // execute runs the transaction into the result object held by the servicelet. That object
        // is then logged and returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
