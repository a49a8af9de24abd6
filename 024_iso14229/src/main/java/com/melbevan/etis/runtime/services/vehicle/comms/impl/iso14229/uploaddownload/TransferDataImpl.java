/*
 * Sends one block of data to the diagnostic server as an ISO-14229 TransferData (0x36) exchange
 * and returns the reply. request may change the multiplexer's buffer size and timeout for the
 * exchange, then logs a short summary of the payload. It builds positive and negative response
 * templates and wraps them in a result object, which is both filled by the servicelet and
 * returned. An anonymous Servicelet fills the request fields from the counter and record, reading
 * the factory's target address. The inherited execute runs that servicelet inside a try whose
 * finally restores the multiplexer settings.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the TransferData service as described in ISO-14229 (SID 0x36).
 *
 * {@code TransferDataRequest} sends a sequence of data transfer data blocks to
 * the server.
 */
public class TransferDataImpl extends ISO14229ServiceImpl implements TransferData {

    /** Logging framework. */
    static private final Logger LOG = LoggerFactory.getLogger(TransferDataImpl.class);

    /** Name of the service in the service list. */
    static public final String TRANSFER_DATA = "transfer-data";


    /**
     * Constructs a new instance of {@code TransferDataImpl}.
     *
     * @param mdxService - MDX configuration data, also known as the service list
     * @param odxService - ODX request/response definition data
     */
    public TransferDataImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }


    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.
     * TransferData#request(java.lang.Byte, com.melbevan.etis.runtime.utils.io.
     * ByteCollection)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public TransactionResult<TransferDataResponse> request(final Byte blockSequenceCounter, final ByteCollection transferRequestParameterRecord) throws DiagnosticServerException, VciDeviceException {
        // The multiplexer buffer size and timeout are overridden only when the factory flag is
        // set, and the same flag is checked again after the exchange to restore them, including when
        // the exchange throws.
        if (this.getAbstractServiceFactory().getOverrideSvc36TimingFlag() == true) {
            this.getAbstractServiceFactory().getVciChannel().getMultiplexer().overrideBufferSizeAndTimeout(1,0);
        }

        // Assertions run only when the JVM is started with -ea; without them a null counter fails
        // only later, at byteValue() while the request is built.
        assert blockSequenceCounter != null;
        assert transferRequestParameterRecord != null;

        // The summary is built only when debug logging is on, so large records cost no extra
        // copying otherwise.
        if (LOG.isDebugEnabled() == true) {
            StringBuilder transferRequestParameterRecordSummary = new StringBuilder("{");

            // At most this many bytes from each end of the record are shown, keeping the log line
            // short whatever the block size.
            int topAndTailSize = 5;
            transferRequestParameterRecordSummary.append("size(bytes)=").append(transferRequestParameterRecord.getSize()).append("; ");
            // Records shorter than five bytes show only their size and the ellipsis. At exactly
            // five bytes, the head and the tail are the same bytes.
            if (transferRequestParameterRecord.getSize() >= topAndTailSize) {

                ByteCollection top = ByteCollection.createWrap(transferRequestParameterRecord.getArray(0, topAndTailSize));
                // The tail starts five bytes before the end: for a 12-byte record it starts at
                // index 7 and covers bytes 7 to 11.
                ByteCollection tail = ByteCollection.createWrap(transferRequestParameterRecord.getArray(transferRequestParameterRecord.getSize() - topAndTailSize, topAndTailSize));

                transferRequestParameterRecordSummary.append(top.toString(true, "", Character.valueOf(' '), ""));
                transferRequestParameterRecordSummary.append(" ... ");
                transferRequestParameterRecordSummary.append(tail.toString(true, "", Character.valueOf(' '), ""));
                transferRequestParameterRecordSummary.append("}");
            }
            else {
                transferRequestParameterRecordSummary.append(" ... ");
                transferRequestParameterRecordSummary.append("}");
            }
            LOG.debug("request(blockSequenceCounter=" + blockSequenceCounter + ", transferRequestParameterRecord=" + transferRequestParameterRecordSummary.toString() + ") - start");
        }


        /* Create the positive and negative response templates. */
        final TransferDataResponse positiveTemplate = new TransferDataResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);

        // The negative template comes from the inherited helper, so every service shares the same
        // negative-response layout.
        final NegativeResponse negativeTemplate = this.createNegativeResponseTemplate();

        /* Create the results object. */
        TransactionResultImpl<TransferDataResponse> results = new TransactionResultImpl((Response) positiveTemplate, negativeTemplate);

        /* Execute the servicelet. */
        Servicelet requestServicelet = new Servicelet(this.getOdxTransaction(TRANSFER_DATA), results) {
            @Override
            public Request getRequestData() throws OdxFieldException {
                // The target address is read from the service factory when the request is built,
                // not when request() was entered.
                long address = TransferDataImpl.this.getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
                // The inherited SPR data is filled in before the two service-specific fields are
                // added.
                TransferDataImpl.this.populateSprData(requestData);
                // These two keys match the ones TransferDataResponseImpl reads back from the
                // positive response.
                requestData.put("BlockSequenceCounter", new ByteCollection(blockSequenceCounter.byteValue(), 1));
                requestData.put("TransferParameterRecord", transferRequestParameterRecord);
                return requestData;
            }
        };

        // The try/finally makes sure the timing override is undone when execute throws a
        // DiagnosticServerException, a VciDeviceException or an unchecked exception.
        try {
            this.execute(requestServicelet);

            // Results are logged only when execute returns normally; when it throws, the finally
            // block runs and the exception propagates with nothing logged.
            this.logTransactionResults(LOG, results);
        }
        finally {
            if (this.getAbstractServiceFactory().getOverrideSvc36TimingFlag() == true) {
                this.getAbstractServiceFactory().getVciChannel().getMultiplexer().restoreBufferSizeAndTimeout();
            }
        }

        /* Return the results object. */
        return(results);
    }


}
