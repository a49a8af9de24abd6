/*
 * Sends a request-upload transaction naming a memory address, a data format identifier and an
 * uncompressed size, and returns the ECU's reply as a RequestUploadDownloadResponse. The
 * DataFormatIdentifier overload narrows the identifier to a byte and delegates to the Byte
 * overload. That overload builds the response templates and wraps the parameters in an anonymous
 * Servicelet for the "request-upload" ODX transaction. It then executes the servicelet and returns
 * the result. The public constants are read as reply keys by RequestUploadDownloadResponseImpl.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUpload;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUploadDownloadResponse;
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
 * RequestUpload interface, a GDS Service.
 *
 */

public class RequestUploadImpl extends GDSServiceImpl implements RequestUpload {
    
	/** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(RequestUploadImpl.class);

    /** Private constant carrying the transaction id of the request we wish to execute. */
    private static final String TRANSACTION_ID = "request-upload";
    
    /** constants for transaction parameter names */
    private static final String MEMORY_ADDRESS = "memoryAddress";
    /**
     * This has the same string value as RequestDownLoadImpl.DATA_FORMAT_ID, so
     * RequestUploadDownloadResponseImpl finds the same reply field whichever key its downloading
     * flag selects.
     */
    public static final String UPLOAD_DATA_FORMAT_ID = "dataFormatIdentifier";
    private static final String UNCOMPRESSED_MEMORY_SIZE = "unCompressedMemorySize";
    /**
     * This matches RequestDownLoadImpl.MAX_NUMBER_OF_BLOCK_LENGTH in value, so either key reaches
     * the same reply field.
     */
    public static final String UPLOAD_MAX_NUMBER_OF_BLOCK_LENGTH = "maxNumberOfBlockLength"; 
    
    /**
     * Standard Constructor to generate a properly configured device object
     *
     * @param mdxService
     *            the MDX service object mapped to this service implementation
     * @param odxService
     *            the odx service used by this service implementation
     */
    public RequestUploadImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUpload#
     * request(com.melbevan.etis.runtime.utils.io.ByteCollection, 
     * com.melbevan.etis.runtime.mdx.DataFormatIdentifier, com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    @Override
    public TransactionResult<RequestUploadDownloadResponse> request(final ByteCollection memoryAddress,
    		final DataFormatIdentifier dataFormaterIdentifier, final ByteCollection uncompressedMemorySize) 
    		throws DiagnosticServerException, VciDeviceException {
        // Only the identifier is asserted here because getNumber dereferences it. The Byte
        // overload asserts the other two arguments.
        assert (dataFormaterIdentifier != null);
        
        // The cast keeps only the low eight bits of getNumber(), so a value that does not fit in
        // one byte is truncated rather than rejected.
        return request(memoryAddress, (byte) dataFormaterIdentifier.getNumber(), uncompressedMemorySize);
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.RequestUpload#
     * request(com.melbevan.etis.runtime.utils.io.ByteCollection, java.lang.Byte, 
     * com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
	@Override
	public TransactionResult<RequestUploadDownloadResponse> request(final ByteCollection memoryAddress,
			final Byte dataFormaterIdentifier, final ByteCollection uncompressedMemorySize)
			throws DiagnosticServerException, VciDeviceException {
		// Asserts only take effect with -ea. With assertions off, null arguments reach the request
		// unchecked.
		assert (memoryAddress != null);
        assert (dataFormaterIdentifier != null);
        assert (uncompressedMemorySize != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" +  "memory address=" + memoryAddress 
            		+ ", dataFormater=" + dataFormaterIdentifier 
            		+ ", uncompressed memory size=" + uncompressedMemorySize + " ) - start");
        }
        
        // The template is built with the downloading flag true, and its getters pick their keys
        // from that flag. Its getMaximumNumberOfBlockLength reads two reply bytes as unsigned
        // big-endian. For example, 0x0F 0xFA gives 15*256+250 = 4090.
        final RequestUploadDownloadResponse positiveTemplate = new RequestUploadDownloadResponseImpl(true, UnsignedIntegerCodec.SINGLETON, true);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        
        // The cast to Response is needed because positiveTemplate is typed as the interface, and
        // the raw constructor is assigned to the generic result type.
        final TransactionResultImpl<RequestUploadDownloadResponse> results = 
        		new TransactionResultImpl((Response)positiveTemplate, negativeTemplate);


        // The anonymous servicelet captures the final arguments and builds the request from them
        // only when getRequestData is invoked.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            @Override
			public Request getRequestData() {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                // The target address is looked up from the service factory at request-building
                // time.
                final long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                requestData.put(MEMORY_ADDRESS, memoryAddress);
                // The identifier byte is wrapped in a one-element array through createWrap, so the
                // parameter holds exactly one byte.
                requestData.put(UPLOAD_DATA_FORMAT_ID, ByteCollection.createWrap(new byte[] { dataFormaterIdentifier }));
                requestData.put(UNCOMPRESSED_MEMORY_SIZE, uncompressedMemorySize);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // execute fills the same result object that was passed to the servicelet. It is logged and
        // then returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
	}
}
