/*
 * Writes the DataOutput primitives into a ByteBuffer the caller owns, from its position onward, in
 * the buffer's byte order, which is big-endian unless the caller changed it. A put that lacks room
 * throws BufferOverflowException without writing anything. Each writing method either catches it
 * or delegates to one that does, and turns it into an IOException that names the bytes needed and
 * the bytes left.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * DataOutput that writes big-endian into a ByteBuffer from its current position, the same byte
 * layout as DataOutputStream. Writing past the buffer's limit throws an IOException.
 */
public class ByteBufferDataOutput implements DataOutput {

    private final ByteBuffer buffer;

    public ByteBufferDataOutput(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) throws IOException {
        writeByte(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            buffer.put(b, off, len);
        } catch (BufferOverflowException e) {
            throw overflow(len);
        }
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        writeByte(v ? 1 : 0);
    }

    @Override
    public void writeByte(int v) throws IOException {
        try {
            // The cast keeps only the low 8 bits, so writeByte(0x1FF) stores 0xFF.
            buffer.put((byte) v);
        } catch (BufferOverflowException e) {
            throw overflow(1);
        }
    }

    @Override
    public void writeShort(int v) throws IOException {
        try {
            buffer.putShort((short) v);
        } catch (BufferOverflowException e) {
            throw overflow(2);
        }
    }

    @Override
    public void writeChar(int v) throws IOException {
        writeShort(v);
    }

    @Override
    public void writeInt(int v) throws IOException {
        try {
            buffer.putInt(v);
        } catch (BufferOverflowException e) {
            throw overflow(4);
        }
    }

    @Override
    public void writeLong(long v) throws IOException {
        try {
            buffer.putLong(v);
        } catch (BufferOverflowException e) {
            throw overflow(8);
        }
    }

    @Override
    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Only the low byte of each char is written. The loop writes one char at a time, so on
            // overflow the characters before it stay in the buffer.
            writeByte(s.charAt(i));
        }
    }

    @Override
    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    /**
     * Modified UTF-8 with a two-byte length prefix, as DataOutputStream writes it.
     */
    @Override
    public void writeUTF(String s) throws IOException {
        // Encoding into a temporary array first fixes the length prefix and sends the whole string
        // in one put, so it either fits completely or nothing is written; "ab" becomes the four
        // bytes 00 02 61 62. The capacity s.length() + 2 is exact for ASCII and grows for other
        // characters.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length() + 2);
        // DataOutputStream throws UTFDataFormatException for more than 65535 encoded bytes, before
        // the buffer is touched.
        new DataOutputStream(bytes).writeUTF(s);
        write(bytes.toByteArray());
    }

    private IOException overflow(int len) {
        // remaining() is read after the failed put, which moved nothing, so it is the space that
        // was free.
        return new IOException("Event buffer full: cannot write " + len + " bytes, "
                + buffer.remaining() + " left");
    }
}
