/*
 * Describes one scaling entry by its scaling type and byte width, and turns the leading bytes of a
 * byte collection into a number or text according to that type. decode picks a codec for each
 * numeric type. Binary-coded decimal is decoded to a long first and then read again as four
 * unsigned bytes. decodeASCII accepts only the ASCII type, and any type a method does not handle
 * makes it throw DataDecodingException. The state-and-connection and unit-format entries extend
 * this class with fixed types and widths.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingEntry;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.BinaryCodedDecimalCodec;
import com.melbevan.etis.runtime.utils.io.codec.FloatCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.nio.ByteBuffer;

public class ScalingEntryImpl implements ScalingEntry {
    /**
     * Number of leading bytes the decode methods take from the collection; the unit-format
     * subclass sets it to zero.
     */
    private int byteSize = 0;
    private ScalingType type;

    public ScalingEntryImpl(ScalingType type, int byteSize) {
        this.byteSize = byteSize;
        this.type = type;
    }

    @Override
    public int getByteSize() {
        return byteSize;
    }

    @Override
    public ScalingType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Number> T decode(ByteCollection bytes, Class<T> targetClass) throws DataDecodingException {
        // Both codec paths read the same slice, the first byteSize bytes starting at offset zero.
        byte[] data = bytes.getArray(0, this.byteSize);
        NumericCodec<T> codec = null;
        switch(this.getType()) {
            // A state-encoded variable is decoded exactly like an unsigned number, because the two
            // cases share one path.
            case UNSIGNED_NUMERIC:
            case STATE_ENCODED_VARIABLE:
                codec = UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass);
                return codec.decodeRaw(data);
            case SIGNED_NUMERIC:
                codec = SignedIntegerCodec.createSignedIntegerCodec(targetClass);
                return codec.decodeRaw(data);
            case BINARY_CODED_DECIMAL:
            {
                BinaryCodedDecimalCodec bcodec = new BinaryCodedDecimalCodec();
                // The decimal digits become a plain binary long, which is then put back into bytes
                // so the unsigned codec can produce the requested target class.
                long l = bcodec.decodeRaw(data);
                // re-encode the decoded value as 4 big-endian bytes
                byte[] b = new byte[4];
                // For example, if l is 1234 (hex 4D2), step i=0 stores 0xD2 in b[3] and step i=1
                // stores 0x04 in b[2], giving 00 00 04 D2. Bits above the low 32 are dropped.
                for(int i = 0; i < 4; i++)
                    b[3-i] = (byte)(l >>> (i * 8));
                codec = UnsignedIntegerCodec.createUnsignedIntegerCodec(targetClass);
                return codec.decodeRaw(b);
            }
            case SIGNED_FLOATING_POINT:
            {
                FloatCodec fcodec = new FloatCodec();
                // The float codec decodes the slice to a Float and then converts that value to the
                // caller's target class.
                Float f = fcodec.decode(ByteBuffer.wrap(data));
                return fcodec.encode(f, targetClass);
            }
        }
        // Types without a case above, such as ASCII, unit format and state-and-connection, end
        // here.
        throw new DataDecodingException("unable to decode Scaling type " + this.getType() + " to " + "string");
    }

    @Override
    public String decodeASCII(ByteCollection bytes) throws DataDecodingException {
        // The slice is taken before the type is checked, so a non-ASCII entry still reads its
        // bytes before it throws.
        byte[] data = bytes.getArray(0, this.byteSize);
        if(this.getType() == ScalingType.ASCII) {
            StringCodec scodec = new StringCodec();
            return scodec.decodeRaw(data);
        }
        throw new DataDecodingException("unable to decode Scaling type " + this.getType() + " to " + "string");
    }
}
