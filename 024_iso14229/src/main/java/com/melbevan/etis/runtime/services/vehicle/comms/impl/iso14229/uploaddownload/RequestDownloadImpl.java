/*
 * Sends a request-download diagnostic request through the ODX transaction named "request-download"
 * and returns its outcome. request first builds a positive response template in download mode and
 * a negative template, and wraps them in a transaction result. An anonymous Servicelet then fills
 * the request fields from the method's arguments. execute runs that servicelet, and the same
 * result object, filled in by then, is logged and returned.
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestDownload;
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
 * {@code RequestDownloadImpl} is the implementation of {@code RequestDownload}.
 *
 * @see RequestUpload
 */
public class RequestDownloadImpl extends ISO14229ServiceImpl implements RequestDownload {

    private static final Logger LOG = LoggerFactory.getLogger(RequestDownloadImpl.class);

    /**
     * Name used to look up the ODX transaction for this service.
     */
    public static final String REQUEST_DOWNLOAD = "request-download";

    public RequestDownloadImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransactionResult<RequestUploadDownloadResponse> request(
        final DataFormatIdentifier dataFormatId,
        final Byte addressAndLengthFormatId,
        final ByteCollection memoryAddress,
        final ByteCollection memorySize)
        throws DiagnosticServerException, VciDeviceException {
        // These null checks run only when assertions are enabled; otherwise a null argument fails
        // later, when the request is built.
        assert dataFormatId != null;
        assert addressAndLengthFormatId != null;
        assert memoryAddress != null;
        assert memorySize != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(dataFormatId=" + dataFormatId.getName() + '[' +  dataFormatId.getDescription() + ']' + ", addressAndLengthFormatId=" + addressAndLengthFormatId + ", memoryAddress=" + memoryAddress + ", memorySize=" + memorySize + ") - start");
        }

        // The true last argument selects download mode, so the response getters read the Download
        // length-format and block-length keys.
        RequestUploadDownloadResponse positiveTemplate = new RequestUploadDownloadResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON, true);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // Results are collected in this object, which the servicelet receives and the method
        // returns after execute.
        TransactionResultImpl<RequestUploadDownloadResponse> results =
            new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        // The request body is built inside getRequestData, which reads the final method parameters
        // captured by this anonymous class.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(REQUEST_DOWNLOAD), results) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
                // The SPR data is added before the service-specific fields.
                populateSprData(requestData);
                // The format number is encoded with the unsigned codec and wrapped as a one-entry
                // byte collection under the ODX parameter name.
                byte[] bytes = UnsignedIntegerCodec.encode(dataFormatId.getNumber());
                ByteCollection bits = new ByteCollection(bytes, 1);
                requestData.put("DataFormatIdentifier", bits);
                bits = new ByteCollection(addressAndLengthFormatId, 1);
                requestData.put("AddressAndLengthFormatIdentifier", bits);
                // Address and size go in unchanged. Nothing here checks that their lengths match
                // addressAndLengthFormatId, so the caller must keep them consistent.
                requestData.put("DownloadMemoryAddress", memoryAddress);
                requestData.put("DownloadMemorySize", memorySize);
                return requestData;
            }
        };

        // Runs the servicelet against the vehicle connection. Failures surface as the declared
        // DiagnosticServerException or VciDeviceException.
        execute(requestServicelet);

        logTransactionResults(LOG, results);
        return results;
    }
}
