/*
 * Builds the response for periodic DID data and turns its data record into a DID value by looking
 * up the periodic identifier in a map of active DIDs. The constructor passes no data codec to the
 * superclass and then installs an inner codec. That codec ignores the buffer it is given. It reads
 * the periodic identifier and the raw record from fields already stored in the enclosing response,
 * so both must be present before decode runs. Only decoding is supported.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.response;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.nio.ByteBuffer;
import java.util.Map;

public class ReadDataByPeriodicIdentifierResponseImpl extends SimpleDataResponseImpl<DidValue>
        implements PeriodicDataResponse {

    /**
     * Instantiate a response for periodic DID data.
     * <p>
     *
     * @param isPositive   true if a failure to decode the response data
     *                     invalidates the response
     * @param addressCodec codec for the @link SubField address field
     * @param activeDids   the active DIDs keyed by their periodic identifier
     */
    public ReadDataByPeriodicIdentifierResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, Map<Integer, Did> activeDids) {
        super(isPositive, addressCodec, "dataRecord", null, DidValue.class);
        // This is set after super returns because the inner codec needs the enclosing instance;
        // the superclass was handed null in its place.
        this.dataCodec = new DidValueCodec(activeDids);
    }

    private class DidValueCodec extends AbstractCodec<DidValue> {

        /**
         * The map is kept as passed, not copied, so entries the caller adds or removes later are
         * seen at decode time.
         */
        private Map<Integer, Did> activeDids;

        public DidValueCodec(Map<Integer, Did> activeDids) {
            this.activeDids = activeDids;
        }

        @Override
        public Class<DidValue> getTargetClass() {
            return DidValue.class;
        }

        @Override
        public int getMinimumByteSize(DidValue o) throws DataEncodingException {
            // The codec only decodes, so size queries are refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public DidValue decode(ByteBuffer data) throws DataDecodingException {
            // The identifier comes from the stored "periodicDataIdentifier" field, not from the
            // buffer argument.
            ByteCollection bc = (ByteCollection) ReadDataByPeriodicIdentifierResponseImpl.this.get("periodicDataIdentifier");
            // It is read as unsigned, so a stored byte 0xF2 gives the key 242 rather than a
            // negative number.
            int pDidId = UnsignedIntegerCodec.SINGLETON.decode(bc).intValue();
            Did pDid = this.activeDids.get(pDidId);
            // An identifier with no active DID fails decoding; the message shows it in upper-case
            // hex, so 242 appears as F2.
            if (pDid == null) {
                throw new DataDecodingException("No DID found for DID=" + Integer.toHexString(pDidId).toUpperCase());
            }
            // The raw bytes are those stored under the superclass data key, which the constructor
            // set to "dataRecord".
            ByteCollection rawDidValue = (ByteCollection) ReadDataByPeriodicIdentifierResponseImpl.this.get(
                    ReadDataByPeriodicIdentifierResponseImpl.this.getDataKey());
            // The DID and its raw bytes are paired as they are; no further decoding of the value
            // happens here.
            return new DidValueImpl(pDid, rawDidValue);
        }

        @Override
        public void encode(DidValue o, ByteBuffer b) throws DataEncodingException {
            // Encoding is refused, as with the size query above.
            throw new UnsupportedOperationException();
        }
    }

}
