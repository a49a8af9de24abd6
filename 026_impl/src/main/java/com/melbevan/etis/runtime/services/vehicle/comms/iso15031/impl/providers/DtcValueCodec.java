/*
 * Converts DTC values to and from a two-byte form, with the high byte first and the low byte
 * second. Encoders that return data build a new two-byte array or ByteCollection from the value's
 * high and low bytes. Decoders take the two DTC bytes at the requested start and pass them to
 * DtcValueImpl.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.DtcValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.DtcValueImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;

import java.nio.ByteBuffer;

/**
 * Codec that encodes and decodes DTC values as two bytes.
 */
@Deprecated
public class DtcValueCodec implements Codec<DtcValue> {
    public Class<DtcValue> getTargetClass() {
        return DtcValue.class;
    }

    @Override
    public int getMinimumByteSize(DtcValue value) throws DataEncodingException {
        // A DTC is always described by 2 bytes.
        int result = 2;
        return result;
    }

    @Override
    public byte[] encodeRaw(DtcValue value) throws DataEncodingException {
        // Index 0 holds the high byte and index 1 the low byte, the same order in which encode
        // appends them.
        byte[] buffer = new byte[2];
        buffer[0] = value.getHighByte();
        buffer[1] = value.getLowByte();
        return buffer;
    }

    /**
     * Gives the same output as the one-argument form; the requested length is not consulted, and
     * the result is always two bytes.
     */
    @Override
    public byte[] encodeRaw(DtcValue value, int length) throws DataEncodingException {
        byte[] buffer = new byte[2];
        buffer[0] = value.getHighByte();
        buffer[1] = value.getLowByte();
        return buffer;
    }

    @Override
    public void encodeRaw(DtcValue value, byte[] buffer, int startIndex) throws DataEncodingException {
        // nothing to be done here
    }

    @Override
    public void encodeRaw(DtcValue value, byte[] buffer, int startIndex, int length) throws DataEncodingException {
        // nothing to be done here
    }

    @Override
    public ByteCollection encode(DtcValue value) throws DataEncodingException {
        ByteCollection bc = new ByteCollection(2);
        bc.append(value.getHighByte());
        bc.append(value.getLowByte());
        return bc;
    }

    @Override
    public ByteCollection encode(DtcValue value, int length) throws DataEncodingException {
        ByteCollection bc = new ByteCollection(2);
        bc.append(value.getHighByte());
        bc.append(value.getLowByte());
        return bc;
    }

    @Override
    public void encode(DtcValue value, ByteBuffer buffer) throws DataEncodingException {
        // nothing to be done here
    }

    @Override
    public DtcValue decodeRaw(byte[] data) throws DataDecodingException {
        // Only the first two bytes of data go into the value.
        ByteCollection bc = new ByteCollection(data, 2);
        DtcValue result = new DtcValueImpl(bc);
        return result;
    }

    @Override
    public DtcValue decodeRaw(byte[] data, int startIndex) throws DataDecodingException {
        // The collection spans startIndex + 2 bytes, so that once the leading startIndex bytes are
        // contracted away the two DTC bytes remain; for startIndex 3 it covers data[0] to data[4]
        // and keeps data[3] and data[4].
        ByteCollection bc = new ByteCollection(data, 2 + startIndex);
        bc.contract(startIndex); // size is 2
        DtcValue result = new DtcValueImpl(bc);
        return result;
    }

    @Override
    public DtcValue decodeRaw(byte[] data, int startIndex, int length) throws DataDecodingException {
        ByteCollection bc = new ByteCollection(data, 2 + startIndex);
        bc.contract(startIndex); // size is 2
        DtcValue result = new DtcValueImpl(bc);
        return result;
    }

    @Override
    public DtcValue decode(ByteCollection data) throws DataDecodingException {
        // The collection is passed through whole and untrimmed, so the value reads from its index
        // 0.
        DtcValue result = new DtcValueImpl(data);
        return result;
    }

    @Override
    public DtcValue decode(ByteCollection data, int startIndex) throws DataDecodingException {
        // The caller's own collection is contracted, not a copy, so after the call it is left
        // shortened by startIndex.
        data.contract(startIndex);
        DtcValue result = new DtcValueImpl(data);
        return result;
    }

    @Override
    public DtcValue decode(ByteCollection data, int startIndex, int length) throws DataDecodingException {
        data.contract(startIndex);
        DtcValue result = new DtcValueImpl(data);
        return result;
    }

    @Override
    public DtcValue decode(ByteBuffer data) throws DataDecodingException {
        // array() returns the whole backing array, so the two bytes come from its start whatever
        // the buffer's position. It throws for read-only buffers and for buffers with no
        // accessible array.
        byte[] array = data.array();
        ByteCollection bc = new ByteCollection(array, 2);
        DtcValue result = new DtcValueImpl(bc);
        return result;
    }
}
