package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestTransferExit;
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
 * Ends a data transfer by sending the ODX transaction "request-transfer-exit" with a
 * caller-supplied parameter record, and returns the transaction outcome. It builds positive and
 * negative response templates, wraps them in a transaction result, and builds the request in an
 * anonymous Servicelet. execute runs the servicelet, and the filled result is logged and returned.
 */
public class RequestTransferExitImpl extends ISO14229ServiceImpl implements RequestTransferExit {
    private static final Logger LOG = LoggerFactory.getLogger(RequestTransferExitImpl.class);
    public static final String REQUEST_TRANSFER_EXIT = "request-transfer-exit";

    public RequestTransferExitImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransactionResult<RequestUploadDownloadResponse> request(final ByteCollection
        transferRequestParameterRecord) throws DiagnosticServerException, VciDeviceException {
        // Checked only when assertions are enabled. A null record would otherwise be stored in the
        // request as it is.
        assert transferRequestParameterRecord != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(transferRequestParameterRecord=" + transferRequestParameterRecord + ") - start");
        }

        // The download flag only changes which keys the length-format and block-length getters
        // read. The transfer-exit reply is read through getTransferParameterRecord, which does not
        // depend on the flag.
        RequestUploadDownloadResponse positiveTemplate = new RequestUploadDownloadResponseImpl(true,
            (NumericCodec) UnsignedIntegerCodec.SINGLETON, true);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<RequestUploadDownloadResponse> results =
            new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        // The request is built lazily in getRequestData, using the record captured from the
        // enclosing method.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(REQUEST_TRANSFER_EXIT), results) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                // The target address comes from the service factory each time the request data is
                // built.
                long address = getServiceFactory().getTargetAddress();
                final Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
                // SPR data is set first, then the single service field.
                populateSprData(requestData);
                // The record is placed under "TransferParameterRecord" without a copy, so changes
                // made to it afterwards by the caller are not isolated from the request.
                requestData.put("TransferParameterRecord", transferRequestParameterRecord);
                return requestData;
            }
        };

        execute(requestServicelet);

        // The results are logged after execute, so the log shows the filled outcome.
        logTransactionResults(LOG, results);
        return results;
    }
}
