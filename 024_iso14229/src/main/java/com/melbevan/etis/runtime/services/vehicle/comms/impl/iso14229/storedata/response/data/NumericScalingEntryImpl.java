package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.NumericScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.BinaryCodedDecimalCodec;
import com.melbevan.etis.runtime.utils.io.codec.FloatCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.nio.ByteBuffer;

/**
 * Implementation class for NumericScalingEntry.
 * 
 * 
 */
public class NumericScalingEntryImpl extends ScalingEntryImpl implements NumericScalingEntry {

    /**
     * Base scalingType constructor.
     * 
     * @param type ScalingType.
     * @param byteSize int.
     */
    public NumericScalingEntryImpl(ScalingType type, int byteSize) {
        super(type, byteSize);
    }

    //CHECKSTYLE:OFF
    /**
     * (non-Javadoc).
     * 
     * @throws DataDecodingException exception.
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * NumericScalingEntry#decode(com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue)
     */
    //CHECKSTYLE:ON
    public <T extends Number> T decode(DidValue didValue, Class<T> targetClass) 
            throws DataDecodingException {        
        return decode(didValue.getEncodedValue(), targetClass);
    }

    /**
     * (non-Javadoc).
     * 
     * @throws DataDecodingException exception.
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * NumericScalingEntry#
     * decode(com.melbevan.etis.runtime.utils.io.ByteCollection, java.lang.Class)
     */
    @SuppressWarnings("unchecked")
    public <T extends Number> T decode(ByteCollection bytes, Class<T> targetClass)
                    throws DataDecodingException {

        T value;
        // Only the first byte size bytes are read; a longer collection is not rejected here.
        byte[] data = bytes.getArray(0, getByteSize());
        NumericCodec<T> codec = null;
        
        switch(this.getType()) {
            case UNSIGNED_NUMERIC:
            case STATE_ENCODED_VARIABLE:
                codec = UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass);
                value = codec.decodeRaw(data);
                break;
            case SIGNED_NUMERIC:
                codec = SignedIntegerCodec.createSignedIntegerCodec(targetClass);
                value = codec.decodeRaw(data);
                break;
            case BINARY_CODED_DECIMAL:
                /*
                 * Processing BCD type in the following way:
                 * 
                 * 1) decode the BCD value as a long value
                 * 2) Convert long to 4 byte array
                 * 3) Create an unsigned integer codec supporting the target class
                 * 4) Decode the 4 byte array as an unsigned integer of the target class
                 */
                BinaryCodedDecimalCodec bcodec = new BinaryCodedDecimalCodec();
                final long l = bcodec.decodeRaw(data);
                // The BCD result is packed big-endian into four bytes, so only its low 32 bits
                // survive; e.g. BCD 12 34 gives 1234, stored as 00 00 04 D2.
                byte[] b = new byte[4];
                for (int i = 0; i < b.length; i++) {
                    b[3 - i] = (byte) (l >>> (i * 8));
                }  
                codec = UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass);
                value = codec.decodeRaw(b);
                break;
            case SIGNED_FLOATING_POINT:
                /*
                 *  1) Decode the signed floating point to produce a Float value
                 *  2) Use the FloatCodec to convert the Float value to the targetClass
                 */
                FloatCodec fcodec = new FloatCodec();
                Float f = fcodec.decode(ByteBuffer.wrap(data));
                // The float is decoded first and then converted to the requested number class.
                value = fcodec.encode(f, targetClass);
                break;
            default:
                // Any other scaling type is rejected with an exception instead of returning null.
                throw new DataDecodingException("unable to decode Scaling type " + this.getType() + " to string");
       }
       return value;
    } 

}
