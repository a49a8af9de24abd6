/*
 * Reads a DID from the target ECU through the read-data-by-common-identifier transaction, either
 * blocking through request or asynchronously through asyncRequest. Both paths call
 * createRequestServicelet. It builds a response template that decodes the didValue field with a
 * DidValueCodec bound to the requested DID, wraps that template with a negative-response template
 * in a TransactionResultImpl, and passes the result to a RequestServicelet. The servicelet's
 * getRequestData encodes the DID number as a 2-byte unsigned field under recordCommonID, addressed
 * to the target. Each call builds its own response, result and servicelet, so separate calls share
 * no per-request objects.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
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
 * Service implementation that reads specified data by Common ID.
 *
 */
public class ReadDataByCommonIdImpl extends GDSServiceImpl implements ReadDataByCommonId {
    private static final Logger LOG = LoggerFactory.getLogger(ReadDataByCommonIdImpl.class);

    /**
     * Id that findOdxTransaction resolves to the transaction definition the servicelet runs.
     */
    private static final String TRANSACTION_ID = "read-data-by-common-identifier";
    /**
     * recordCommonID is the request field name and didValue is the response field name; the
     * transaction's fields must match these strings.
     */
    private static final String RECORD_COMMON_ID = "recordCommonID";
    private static final String DID_VALUE = "didValue";

    /**
     * Service implementation constructor.
     *
     * @param mdxService MDX service instance.
     * @param odxService ODX service instance.
     */
    public ReadDataByCommonIdImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Request specific data read by a UDS Read Data By Common Identifier command.
     *
     * @param recordCommonIdentifier DID identifying the data the responding ECU should transmit.
     * @return TransactionResult with its data being the DID value returned.
     * @throws DiagnosticServerException if execution of the request failed.
     * @throws VciDeviceException        if an unexpected exception occurs during communication with the vehicle.
     * @throws DataDecodingException     if any response data could not be decoded to the application layer.
     */
    public TransactionResult<SimpleDataResponse<DidValue>> request(final Did recordCommonIdentifier)
            throws DiagnosticServerException, VciDeviceException, DataDecodingException {
        // This check runs only when assertions are enabled.
        assert recordCommonIdentifier != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(recordCommonIdentifier=" + recordCommonIdentifier + ") - start");
        }

        // This path shares createRequestServicelet with asyncRequest, so the request encoding and
        // response decoding are the same in both paths.
        final Servicelet requestServicelet = createRequestServicelet(recordCommonIdentifier);
        // Here execute returns the populated result directly.
        final TransactionResult<SimpleDataResponse<DidValue>> results = execute(requestServicelet);

        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Hands the servicelet to asyncExecute and returns at once. The returned AsyncTransaction
     * carries the same SimpleDataResponse<DidValue> type that request returns.
     */
    public AsyncTransaction<SimpleDataResponse<DidValue>> asyncRequest(Did did) {
        final RequestServicelet servicelet = createRequestServicelet(did);
        return asyncExecute(servicelet);
    }

    private RequestServicelet createRequestServicelet(final Did did) {
        // The codec is built per call from the requested DID, so how the response value is decoded
        // depends on that DID.
        final SimpleDataResponseImpl<DidValue> impl = new SimpleDataResponseImpl<DidValue>(true,
                UnsignedIntegerCodec.SINGLETON,
                DID_VALUE, new DidValueCodec(did), DidValue.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        final TransactionResultImpl<SimpleDataResponse<DidValue>> results =
                new TransactionResultImpl<SimpleDataResponse<DidValue>>(impl, negativeTemplate);

        // The result and the DID travel together, so the request encoding and the response codec
        // always refer to the same DID.
        return new RequestServicelet(results, did);
    }

    /**
     * This is an inner class so it can reach the outer service's factory and transaction lookup.
     * It passes the outer instance to the Servicelet constructor.
     */
    private final class RequestServicelet extends Servicelet<SimpleDataResponse<DidValue>> {

        /**
         * Kept so its number can be encoded into the request when request data is asked for.
         */
        private final Did did;

        RequestServicelet(final TransactionResultImpl<SimpleDataResponse<DidValue>> result,
                          final Did did) {
            super(ReadDataByCommonIdImpl.this, ReadDataByCommonIdImpl.this.findOdxTransaction(TRANSACTION_ID), result);
            this.did = did;
        }

        @Override
        public Request getRequestData() throws DataEncodingException {
            if (LOG.isDebugEnabled()) {
                LOG.debug("$Servicelet.getRequestData() - start");
            }
            // The address is read at encoding time, not when the servicelet was created.
            final long address = ReadDataByCommonIdImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

            // The width is fixed at 2 bytes. For example, DID number 0x1234 is encoded as a
            // two-byte unsigned value, and every DID number gets the same field size.
            final ByteCollection commonIdentifierBytes =
                    UnsignedIntegerCodec.SINGLETON.encode(new Long(did.getNumber()), 2);

            requestData.put(RECORD_COMMON_ID, commonIdentifierBytes);

            if (LOG.isDebugEnabled()) {
                LOG.debug("$Servicelet.getRequestData() - end");
            }

            return requestData;
        }
    }
}
