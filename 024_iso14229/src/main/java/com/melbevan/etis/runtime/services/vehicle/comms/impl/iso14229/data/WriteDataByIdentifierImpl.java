package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.MdxElementCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.WriteDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the ISO 14229 WriteDataByIdentifier request, either for an MDX DID with a value encoded to
 * the DID's byte layout, or for a raw two-byte identifier with raw record bytes.
 */
public class WriteDataByIdentifierImpl extends ISO14229ServiceImpl implements WriteDataByIdentifier {

    /**
     * The key used to get/set values in the Request/Response objects.
     */
    private static final String DATA_IDENTIFIER = "dataIdentifier";

    /**
     * The key used to get/set values in the Request/Response objects.
     */
    private static final String DATA_RECORD = "dataRecord";

    /**
     * Name of the ODX transaction block for this service.
     */
    private static final String TRANSACTION = "write-data-by-identfier";

    /**
     * Class logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WriteDataByIdentifierImpl.class);

    /**
     * Instantiate this service implementation class.
     * <p/>
     *
     * @param mdxService the MDX service to execute
     * @param odxService the ODX service to process
     */
    public WriteDataByIdentifierImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Execute this WriteDataByIdentifier request
     * <br><br>
     *
     * @param dataIdentifier DID referenced by the value being written.
     * @param recordValue    value being written to the DID
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     */
    public TransactionResult<SimpleDataResponse<Did>> request(Did dataIdentifier,
                                                              SubFieldContainerValue<Did> recordValue)
                                                                                    throws DiagnosticServerException,
                                                                                           VciDeviceException {

        // ensure values are valid
        if (dataIdentifier == null) {
            // Null checks come first so a missing argument fails before any encoding or device
            // traffic takes place.
            throw new NullPointerException("Requested DID is null!");
        }
        if (recordValue == null) {
            throw new NullPointerException("Requested value is null!");
        }
        // DID references match
        if (!recordValue.getSubFieldContainerObject().equals(dataIdentifier)) {
            // The value carries its own DID, so writing it under a different DID would put bytes
            // laid out for one record into another record.
            throw new DiagnosticServerException("Cannot write a value that references another DID");
        }

        // Delegates with the already-encoded bytes, so the DID size check in encodeObject still
        // applies to this path.
        return request(dataIdentifier, recordValue.getEncodedValue());
    }

    /**
     * Execute this WriteDataByIdentifier request
     * <br><br>
     *
     * @param dataIdentifier DID referenced by the value being written.
     * @param value          value being written to the DID
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     */
    public TransactionResult<SimpleDataResponse<Did>> request(Did dataIdentifier, Object value)
            throws DiagnosticServerException, VciDeviceException {

        // ensure values are valid
        if (dataIdentifier == null) {
            throw new NullPointerException("Requested DID is null!");
        }
        if (value == null) {
            throw new NullPointerException("Requested value is null!");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(did=" + dataIdentifier.getNumber() + ", value=" + value.toString() + ") - start");
        }

        // define response
        SimpleDataResponse<Did> response =
                new SimpleDataResponseImpl<Did>(true, UnsignedIntegerCodec.SINGLETON, DATA_IDENTIFIER,
                        new MdxElementCodec<Did>(Did.class, getServiceFactory().getMdxResolver(),
                                UnsignedIntegerCodec.SINGLETON), Did.class);
        // define negative response
        NegativeResponse negativeResponseCodes = createNegativeResponseTemplate();
        // create results object
        TransactionResultImpl<SimpleDataResponse<Did>> results =
                new TransactionResultImpl<SimpleDataResponse<Did>>(response, negativeResponseCodes);

        // Encoding happens here, before execute, so a value that cannot be encoded or is too large
        // throws DataEncodingException and nothing is sent.
        Servicelet requestServicelet = new RequestServicelet(getOdxTransaction(TRANSACTION), results,
                dataIdentifier, encodeObject(dataIdentifier, value));
        execute(requestServicelet);
        // Results are logged after execute returns, so the log shows the final positive or
        // negative outcome.
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Encodes the value into the byte layout of the given DID, padding it to the
     * DID byte size when the encoded value is shorter.
     *
     * @param did   the DID the value is written to
     * @param value the value to encode
     * @return the encoded value
     * @throws DiagnosticServerException if the value cannot be encoded or is larger than the DID
     */
    private ByteCollection encodeObject(Did did, Object value) throws DiagnosticServerException {
        // bytes stays null until a subfield converter accepts the value or the value is already a
        // ByteCollection; reply is reused as scratch for each converter result.
        ByteCollection bytes = null, reply;

        // A ByteCollection is taken as already encoded and is passed through without any subfield
        // conversion.
        if (!(value instanceof ByteCollection)) {
            // Subfields are tried in declaration order, and the first one that returns non-null
            // wins. A DID with no subfields leaves bytes null and the call fails below.
            for (SubField f : did.getSubField()) {
                reply = DataTypeConverter
                        .encode(f, value, (int) did.getByteSize(), getServiceFactory().getMdxResolver());
                if (reply != null) {
                    bytes = reply;
                    break;
                }
            }
        } else {
            bytes = (ByteCollection) value;
        }

        // Reached when no subfield could convert the value's type.
        if (bytes == null) {
            throw new DataEncodingException("Unable to encode type " + value.getClass().getName()
                    + " type ByteCollection");
        }

        // A byte size of zero or less means the DID has no fixed size, so the target buffer takes
        // the encoded length and the equal-length branch below returns the bytes unchanged.
        if (did.getByteSize() > 0) {
            reply = new ByteCollection((int) did.getByteSize());
        } else {
            reply = new ByteCollection(bytes.getSize());
        }

        // A shorter value is XORed into a zeroed buffer of the DID size and then byte-swapped. For
        // example, 1 encoded byte into a 4-byte DID gives a 4-byte result with the other 3 bytes
        // zero.
        if (bytes.getBitLength() < reply.getBitLength()) {
            reply.xor(bytes);
            reply.swapByteOrder();
        } else if (bytes.getBitLength() == reply.getBitLength()) {
            // Exact size match: the encoded bytes are used as they are, with no copy and no byte
            // swap.
            reply = bytes;
        } else {
            // A value longer than the DID is rejected instead of being truncated.
            throw new DataEncodingException("the encoded type size '" + bytes.toString()
                    + "' is greater then the Did byte size "
                    + did.getByteSize());
        }
        return reply;

    }

    /**
     * Raw variant: the caller supplies both the identifier bytes and the record bytes, and no MDX
     * lookup or size padding is done.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> requestRaw(ByteCollection dataIdentifier,
                                                                            ByteCollection value)
                                            throws DiagnosticServerException, VciDeviceException {

        if (dataIdentifier == null) {
            throw new NullPointerException("Requested raw DID is null!");
        }
        // A data identifier is exactly two bytes, so any other length is rejected before a request
        // is built.
        if (dataIdentifier.getSize() != 2) {
            throw new IllegalArgumentException("Requested raw DID size is not 2 bytes!");
        }
        if (value == null) {
            throw new NullPointerException("Requested raw value is null!");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("request raw(did=" + dataIdentifier.toString() + ", value=" + value.toString() + ") - start");
        }

        // define response, data is not to be parsed
        SimpleDataResponse<ByteCollection> response =
                new SimpleDataResponseImpl<ByteCollection>(true, UnsignedIntegerCodec.SINGLETON, DATA_IDENTIFIER,
                        NullCodec.SINGLETON, ByteCollection.class);
        // define negative response
        NegativeResponse negativeResponseCodes = createNegativeResponseTemplate();
        // create results object
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results =
                new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(response, negativeResponseCodes);

        Servicelet requestServicelet = new RawRequestServicelet(getOdxTransaction(TRANSACTION),
                results, dataIdentifier, value);
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Inner class that implements the {@link Servicelet} for the
     * {@link #request(Did, Object)} method.
     *
     */
    private final class RequestServicelet extends Servicelet {
        /**
         * The DID to be written to the device.
         */
        private final Did did;

        /**
         * The value to be written to the device.
         */
        private final ByteCollection value;

        /**
         * @param odxTransaction the OdxTransaction representing this request/response
         *                       transaction
         * @param result         the TransactionResult for the SimpleDataResponse
         * @param did            the DID to be written to the device
         * @param value          the value to write to the device
         */
        RequestServicelet(OdxTransaction odxTransaction, TransactionResultImpl<?> result, Did did, ByteCollection value) {
            // The DID number is kept as-is and is encoded only when the request is built.
            super(odxTransaction, result);
            this.did = did;
            this.value = value;
        }

        /**
         * This method returns the request data.
         *
         * @return the request data
         */
        @Override
        public Request getRequestData() {
            // set the target address
            long address = WriteDataByIdentifierImpl.this.getServiceFactory().getTargetAddress();
            // The request targets the ECU address that is current when the servicelet builds the
            // request, not when it was created.
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            // The DID number is encoded by the unsigned integer codec into the dataIdentifier
            // field; the ODX transaction defines how that field is laid out.
            ByteCollection did = ByteCollection.createWrap(UnsignedIntegerCodec.encode(this.did.getNumber()));
            requestData.put(DATA_IDENTIFIER, did);
            requestData.put(DATA_RECORD, this.value);
            return requestData;
        }
    }

    /**
     * Inner class that implements the {@link Servicelet} for the
     * {@link #requestRaw(com.melbevan.etis.runtime.utils.io.ByteCollection,
     *                   com.melbevan.etis.runtime.utils.io.ByteCollection)} method.
     *
     */
    private final class RawRequestServicelet extends Servicelet {
        /**
         * The DID to be written to the device.
         */
        private final ByteCollection did;

        /**
         * The value to be written to the device.
         */
        private final ByteCollection value;

        /**
         * @param odxTransaction the OdxTransaction representing this request/response
         *                       transaction
         * @param result         the TransactionResult for the RawDataResponse
         * @param did            the DID to be written to the device
         * @param value          the value to write to the device
         */
        RawRequestServicelet(OdxTransaction odxTransaction, TransactionResultImpl<?> result,
                               ByteCollection did, ByteCollection value) {
            // Stores the caller's identifier and record bytes without changing them.
            super(odxTransaction, result);
            this.did = did;
            this.value = value;
        }

        /**
         * This method returns the request data.
         *
         * @return the request data
         */
        @Override
        public Request getRequestData() {
            // set the target address
            long address = WriteDataByIdentifierImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            // The raw identifier bytes go out exactly as given; their two-byte length was checked
            // in requestRaw.
            requestData.put(DATA_IDENTIFIER, did);
            requestData.put(DATA_RECORD, value);
            return requestData;
        }
    }
}
