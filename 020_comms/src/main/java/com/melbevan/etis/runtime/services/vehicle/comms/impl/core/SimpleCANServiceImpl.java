/*
 * Sends a caller-supplied raw byte sequence to the vehicle through the ActiveServiceImpl
 * transaction machinery, with no MDX service definition. executeRequest builds a fresh
 * RequestServicelet on each call. That servicelet wraps an ODX transaction whose request is one
 * constant field holding the bytes, plus permissive positive and negative response definitions.
 * During execution the base class calls back into RequestServicelet.getRequestData for the
 * addressed request, into RawOdxResponse.isMatching and read to classify replies, and into
 * createTimingData for fixed timing. Replies whose bytes mark them as pending are steered away
 * from the positive template and flagged for a repeated read.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.AddressingScheme;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.BuilderException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.DefaultValues;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.NegativeResponses;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.PositiveResponses;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.Case;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ConstantField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxRequestImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxResponseImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxServiceImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ConstantFieldImpl;
import com.melbevan.fdt.mdx.pojo.impl.ServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for the SimpleCAN Service
 */
public class SimpleCANServiceImpl extends ActiveServiceImpl {

    /**
     * The three keys are the names under which raw positive data, negative error codes and the
     * reply address are stored in response data.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SimpleCANServiceImpl.class);
    private static final String PT_DATA_KEY = "hexResponse";
    private static final String NT_DATA_KEY = "errorCode";
    private static final String ADDRESS_KEY = "address";

    /**
     * The base receives newly built, unpopulated MDX and ODX service objects. The structure of
     * each request is instead assembled per call in createServicelet.
     */
    public SimpleCANServiceImpl() {
        super(new ServiceImpl(), new OdxService(new OdxServiceImpl()));
    }

    /**
     * A null request fails fast before any servicelet is built. Each call gets its own servicelet
     * and result templates, so no transaction state carries over between calls.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> executeRequest(
        ByteCollection hexRequest) throws DiagnosticServerException, VciDeviceException {
        // Create a request servicelet.
        if (hexRequest == null) {
            throw new NullPointerException("Requested raw hex is null!");
        }
        RequestServicelet requestServicelet = createServicelet(hexRequest);

        // Execute the servicelet.
        TransactionResult<SimpleDataResponse<ByteCollection>> results = execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Any base-class path that needs the MDX service fails with UnsupportedOperationException for
     * this service.
     */
    @Override
    public Service getMdxService() {
        // SimpleCAN services are not defined in MDX.
        throw new UnsupportedOperationException("Mdx service is not supported by ExecuteRawHexService");
    }

    /**
     * Ignores the servicelet and returns new, identical timing on each call.
     */
    @Override
    public TimingData createTimingData(Servicelet servicelet)
        throws BuilderException {
        TimingData result = new RawTimingData();
        return result;
    }

    @Override
    public boolean isPositiveResponseMessageSuppressable() {
        // The positive response is never treated as suppressible, so a reply is always awaited.
        return false;
    }

    private RequestServicelet createServicelet(ByteCollection rawHex) {
        // Template for positive replies: the raw data is stored under the hexResponse key, using
        // the unsigned integer codec.
        SimpleDataResponse<ByteCollection> positiveTemplate = SimpleDataResponseImpl
            .createRawResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                PT_DATA_KEY);
        // Template for negative replies: the error code is stored under errorCode and decoded as
        // an unsigned Byte-sized integer. Its action is set to busy, request pending, when the
        // servicelet is created.
        NegativeResponse negativeResponse = new NegativeResponseImpl(
            (NumericCodec) UnsignedIntegerCodec.SINGLETON, NT_DATA_KEY,
            UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
        ((NegativeResponseImpl) negativeResponse).setAction(NegativeResponse.NrcAction.NRC_ACTION_BUSY_REQUEST_PENDING);
        // Pairs the positive and negative templates as the result that execute fills in and
        // returns.
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> result = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(
            positiveTemplate, negativeResponse);
        // The ODX transaction has one request, one positive response that rejects pending frames,
        // and one negative response that accepts every frame.
        OdxTransaction odxTransaction = new OdxTransaction();
        odxTransaction.setRequest(new RawOdxRequest(rawHex));
        PositiveResponses positiveResponses = new PositiveResponses();
        positiveResponses.addResponse(new RawOdxResponse(false));
        odxTransaction.setPositiveResponses(positiveResponses);
        RawOdxResponse odxNegResponse = new RawOdxResponse(true);
        NegativeResponses negativeResponses = new NegativeResponses();
        negativeResponses.addResponse(odxNegResponse);
        odxTransaction.setNegativeResponses(negativeResponses);
        return new RequestServicelet(odxTransaction, result, rawHex);
    }

    /**
     * Inner class so that getRequestData can reach this service's factory when the request is
     * actually built.
     */
    private final class RequestServicelet extends Servicelet {

        private final ByteCollection hexRequest;

        /**
         * Create an instance.
         *
         * @param odxTransaction the transaction to execute
         * @param result the result template
         * @param hexRequest the raw request bytes
         */
        @SuppressWarnings("rawtypes")
        public RequestServicelet(OdxTransaction odxTransaction,
            TransactionResultImpl result, ByteCollection hexRequest) {
            super(SimpleCANServiceImpl.this, odxTransaction, result);
            this.hexRequest = hexRequest;
        }

        @Override
        public Request getRequestData() throws DiagnosticServerException {
            // The target address is read from the service factory each time the request is built,
            // not fixed when the servicelet is created.
            long address = SimpleCANServiceImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address,
                (NumericCodec) UnsignedIntegerCodec.SINGLETON);
            requestData.put("hexRequest", hexRequest);
            return requestData;
        }
    }

    /**
     * Encodes the whole raw request as a single constant field. Its value is the collection's
     * bytes and its length is the collection's bit length.
     */
    private final class RawOdxRequest extends OdxRequest {

        /**
         * generated serial versionUID
         */
        private static final long serialVersionUID = 1L;

        /**
         * Create an instance.
         */
        public RawOdxRequest(ByteCollection hexRequest) {
            super(new OdxRequestImpl());
            ConstantFieldImpl rawFData = new ConstantFieldImpl();
            rawFData.setValue(hexRequest.toArray());
            rawFData.setLength(hexRequest.getBitLength());
            addOdxElement(new ConstantField(rawFData));
        }
    }

    @SuppressWarnings("rawtypes")
    private final class RawOdxResponse extends OdxResponse {

        /**
         * generated serial versionUID
         */
        private static final long serialVersionUID = 1L;
        /**
         * Chooses which role the instance plays in isMatching: the negative definition or the
         * positive one.
         */
        private boolean isNegativeResponse;

        /**
         * Create an instance.
         */
        public RawOdxResponse(boolean isNegResponse) {
            super(new OdxResponseImpl());
            this.isNegativeResponse = isNegResponse;
        }

        /**
         * Determine if the current message is a pending response
         *
         * @param message
         *            the message to process
         * @return true if it is a pending response.
         */
        private boolean isPendingResponse(ByteCollection message) {
            // Needs at least 7 bytes so that index 6 exists; any 6-byte or shorter message is
            // never pending. Both constants are below 0x80, so a signed or unsigned byte compares
            // the same. Example: bytes at index 4 and 6 equal to 0x7F and 0x78 mark the message as
            // pending.
            if (message.getSize() > 6 && message.getByte(4) == 0x7F
                && message.getByte(6) == 0x78) {
                return true;
            }
            return false;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public boolean isMatching(ByteCollection output) throws OdxFieldException {
            // The negative definition accepts every frame. The positive one accepts every frame
            // except pending ones, so a pending reply is never taken as the final positive answer.
            if (isNegativeResponse) {
                // No check is needed for these negative responses.
                return true;
            } else if (isPendingResponse(output)) {
                return false;
            }
            return true;
        }

        @Override
        public BitIndex read(ByteCollection input) throws OdxFieldException {
            // Works on the response data of the transaction currently in progress, so this must
            // only run while a transaction is executing.
            TransactionContext context = TransactionContext.getCurrent();
            Response responseData = context.getResponseData();

            // Find the address of the response.
            ServiceFactory serviceFactory = SimpleCANServiceImpl.this.getServiceFactory();
            long responseAddress;
            // Physical addressing records the first configured response address; every other
            // scheme records the target address the request was sent to.
            if (AddressingScheme.PHYSICAL.equals(serviceFactory
                .getAddressingScheme())) {
                // Physical addressing needs to find the response address per
                // mdx.
                responseAddress = serviceFactory.getResponseAddresses()[0];
            } else {
                // All other addressing use target address.
                responseAddress = serviceFactory.getTargetAddress();
            }

            // Put the address into the response data for later use if needed by
            // a user.
            responseData.put(ADDRESS_KEY,
                ByteCollection.parse(Long.toHexString(responseAddress)));

            // Check if this is a pending response by checking the data of the
            // response.
            if (isPendingResponse(input)
                && responseData instanceof NegativeResponseImpl) {
                responseData.put("action", Case.Action.REPEAT_READ);
                NegativeResponseImpl negativeResponseData = (NegativeResponseImpl) responseData;
                negativeResponseData
                    .setAction(NegativeResponse.NrcAction.NRC_ACTION_BUSY_REQUEST_PENDING);
            }

            // Decodes no fields and returns no bit index; the raw data handling is left to the
            // response templates.
            return null;
        }
    }

    private final class RawTimingData extends TimingDataImpl {

        /**
         * Fixed timing for raw requests: positive responses are not suppressed, multiple responses
         * are expected, and up to 5 retries are allowed. All MDX and transaction multipliers are
         * the literal 1.0f; every other value comes from DefaultValues.
         */
        public RawTimingData() {
            super(new DataMapImpl());
            // Set timing parameters for this servicelet.
            this.addParameter(TimingParameter.SPR, false);
            this.addParameter(TimingParameter.MULTIPLE_RESPONSE_EXPECTED,
                true);

            // Default timing parameters.
            this.addParameter(TimingParameter.TRANSACTION_RETRY_MAX_COUNT,5);
            this.addParameter(TimingParameter.TRANSACTION_RETRY_DELAY_TIME,
                DefaultValues.TRANSACTION_RETRY_DELAY_TIME_DEFAULT);
            this.addParameter(TimingParameter.TRANSMIT_REQUEST_TIMEOUT,
                DefaultValues.TRANSMIT_REQUEST_TIMEOUT_DEFAULT);
            this.addParameter(
                TimingParameter.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME,
                DefaultValues.TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME_DEFAULT);
            this.addParameter(TimingParameter.TRANSMIT_REQUEST_MIN_PACE_TIME,
                DefaultValues.TRANSMIT_REQUEST_MIN_PACE_TIME_DEFAULT);
            this.addParameter(
                TimingParameter.RECEIVE_INITIAL_RESPONSE_MAX_TIME,
                DefaultValues.RECEIVE_INITIAL_RESPONSE_MAX_TIME_DEFAULT);
            this.addParameter(
                TimingParameter.RECEIVE_PENDING_RESPONSE_MAX_TIME,
                DefaultValues.RECEIVE_PENDING_RESPONSE_MAX_TIME_DEFAULT);
            this.addParameter(TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME,
                DefaultValues.RECEIVE_FINAL_RESPONSE_MAX_TIME_DEFAULT);
            this.addParameter(
                TimingParameter.RECEIVE_COMPLETE_RESPONSE_MAX_TIME,
                DefaultValues.RECEIVE_COMPLETE_RESPONSE_MAX_TIME_DEFAULT);
            this.addParameter(TimingParameter.TRANSMIT_REQUEST_DELTA_PC_TIME,
                DefaultValues.TRANSMIT_REQUEST_DELTA_PC_TIME_DEFAULT);
            this.addParameter(TimingParameter.RECEIVE_RESPONSE_DELTA_PC_TIME,
                DefaultValues.RECEIVE_RESPONSE_DELTA_PC_TIME_DEFAULT);
            this.addParameter(
                TimingParameter.MDX_INITIAL_RESPONSE_MULTIPLIER, 1.0f);
            this.addParameter(TimingParameter.MDX_INITIAL_RESPONSE_ADDITION,
                DefaultValues.MDX_INITIAL_RESPONSE_ADDITION_DEFAULT);
            this.addParameter(TimingParameter.MDX_PENDING_RESPONSE_MULTIPLIER,
                1.0f);
            this.addParameter(TimingParameter.MDX_PENDING_RESPONSE_ADDITION,
                DefaultValues.MDX_PENDING_RESPONSE_ADDITION_DEFAULT);
            this.addParameter(TimingParameter.MDX_FINAL_RESPONSE_MULTIPLIER,
                1.0f);
            this.addParameter(TimingParameter.MDX_FINAL_RESPONSE_ADDITION,
                DefaultValues.MDX_FINAL_RESPONSE_ADDITION_DEFAULT);
            this.addParameter(TimingParameter.TRANSACTION_MULTIPLIER, 1.0f);
            this.addParameter(TimingParameter.TRANSACTION_ADDITION,
                DefaultValues.TRANSACTION_ADDITION_DEFAULT);
            this.addParameter(TimingParameter.TRANSACTION_GATEWAY_MULTIPLIER,
                1.0f);
            this.addParameter(TimingParameter.TRANSACTION_GATEWAY_ADDITION,
                DefaultValues.TRANSACTION_GATEWAY_ADDITION_DEFAULT);
            this.addParameter(
                TimingParameter.INITIAL_RESPONSE_MAX_TIME_MIN,
                DefaultValues.INITIAL_RESPONSE_MAX_TIME_MIN_DEFAULT);
            this.addParameter(
                TimingParameter.INITIAL_RESPONSE_MAX_TIME_MAX,
                DefaultValues.INITIAL_RESPONSE_MAX_TIME_MAX_DEFAULT);
            this.addParameter(
                TimingParameter.PENDING_RESPONSE_MAX_TIME_MIN,
                DefaultValues.PENDING_RESPONSE_MAX_TIME_MIN_DEFAULT);
            this.addParameter(
                TimingParameter.PENDING_RESPONSE_MAX_TIME_MAX,
                DefaultValues.PENDING_RESPONSE_MAX_TIME_MAX_DEFAULT);
            this.addParameter(
                TimingParameter.FINAL_RESPONSE_MAX_TIME_MAX,
                DefaultValues.FINAL_RESPONSE_MAX_TIME_MAX_DEFAULT);
            this.addParameter(
                TimingParameter.FINAL_RESPONSE_MAX_TIME_MIN,
                DefaultValues.FINAL_RESPONSE_MAX_TIME_MIN_DEFAULT);
        }

        /**
         * Stores each value under the parameter's property name in the inherited data map; adding
         * the same parameter again overwrites the earlier value.
         */
        private void addParameter(TimingParameter param, Object value) {
            dataMap.put(param.getPropertyName(), value);
        }
    }
}
