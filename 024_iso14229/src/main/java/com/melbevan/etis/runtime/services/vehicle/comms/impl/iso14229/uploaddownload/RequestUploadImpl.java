/*
 * Sends a request-upload diagnostic request through the ODX transaction "request-upload" and
 * returns the transaction outcome. It builds a positive response template in upload mode so
 * replies are read through the Upload keys, plus a negative template, and wraps both in a
 * transaction result. An anonymous Servicelet turns the data format, address-and-length format,
 * memory address and size into named request fields. execute runs it, and the filled result is
 * logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestUpload;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestUploadDownloadResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code RequestUploadImpl} is the implementation of {@code RequestUpload}.
 *
 * @see RequestDownload
 */
public class RequestUploadImpl extends ISO14229ServiceImpl implements RequestUpload {

    private static final Logger LOG = LoggerFactory.getLogger(RequestUploadImpl.class);

    /**
     * ODX transaction name used to find this service's request definition.
     */
    public static final String REQUEST_UPLOAD = "request-upload";

    public RequestUploadImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransactionResult<RequestUploadDownloadResponse> request(final DataFormatIdentifier dataFormatId,
        final Byte addressAndLengthFormatId, final ByteCollection memoryAddress,
        final ByteCollection memorySize) throws DiagnosticServerException, VciDeviceException {
        // These checks run only with assertions enabled; without them a null argument fails later
        // inside getRequestData.
        assert dataFormatId != null;
        assert addressAndLengthFormatId != null;
        assert memoryAddress != null;
        assert memorySize != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(dataFormatId=" + dataFormatId.getName() + ",addressAndLengthFormatId" +
                addressAndLengthFormatId + ",memoryAddress=" + memoryAddress + ",memorySize=" + memorySize
                + ") - start");
        }

        // false selects upload mode, so getLengthFormatIdentifier and
        // getMaximumNumberOfBlockLength read the UploadLengthFormatIdentifier and
        // UploadMaxNumberOfBlockLength keys.
        RequestUploadDownloadResponse positiveTemplate = new RequestUploadDownloadResponseImpl(true,
            (NumericCodec) UnsignedIntegerCodec.SINGLETON, false);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The same result object is handed to the servicelet and returned to the caller once
        // execute finishes.
        TransactionResultImpl<RequestUploadDownloadResponse> results =
            new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        // The fields are filled in lazily by getRequestData, which reads the captured final
        // parameters.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(REQUEST_UPLOAD), results) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
                // The SPR data goes in before the service-specific parameters.
                populateSprData(requestData);
                // The data format number is encoded with the unsigned codec and wrapped as a
                // one-entry byte collection.
                byte[] bytes = UnsignedIntegerCodec.encode(dataFormatId.getNumber());
                ByteCollection bits = new ByteCollection(bytes, 1);
                requestData.put("DataFormatIdentifier", bits);
                // The format byte is wrapped the same way under its own parameter name.
                bits = new ByteCollection(addressAndLengthFormatId, 1);
                requestData.put("AddressAndLengthFormatIdentifier", bits);
                // The upload address and size keys differ from the download ones, and the byte
                // values pass through unchanged. Nothing here checks their lengths against
                // addressAndLengthFormatId.
                requestData.put("UploadMemoryAddress", memoryAddress);
                requestData.put("UploadMemorySize", memorySize);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // Runs the transaction, which may throw DiagnosticServerException or VciDeviceException.
        execute(requestServicelet);

        // Logged after execute, so the log reflects the received responses.
        logTransactionResults(LOG, results);
        return results;
    }
}
