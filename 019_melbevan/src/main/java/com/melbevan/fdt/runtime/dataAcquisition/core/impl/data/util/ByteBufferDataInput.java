/*
 * Reads the DataInput primitives from a ByteBuffer the caller owns, advancing its position, in the
 * buffer's byte order, which is big-endian unless the caller changed it. Each fixed-size read
 * calls need first, so a buffer that is too short gives EOFException and leaves the position where
 * it was, instead of a BufferUnderflowException. The reader keeps the caller's buffer, so both
 * share one position and limit.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * DataInput that reads big-endian from a ByteBuffer's current position up to its limit, the same
 * byte layout as DataInputStream. Reading past the limit throws EOFException.
 */
public class ByteBufferDataInput implements DataInput {

    private final ByteBuffer buffer;

    public ByteBufferDataInput(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        need(len);
        buffer.get(b, off, len);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        // Clamps the count to 0..remaining, so a negative count skips nothing and a count past the
        // limit stops there: with 3 bytes left, skipBytes(10) moves 3 and returns 3.
        int skipped = Math.max(0, Math.min(n, buffer.remaining()));
        buffer.position(buffer.position() + skipped);
        return skipped;
    }

    @Override
    public boolean readBoolean() throws IOException {
        return readByte() != 0;
    }

    @Override
    public byte readByte() throws IOException {
        need(1);
        return buffer.get();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        // Masks off the sign extension, so the byte 0xFF, read as -1, comes back as 255.
        return readByte() & 0xFF;
    }

    @Override
    public short readShort() throws IOException {
        need(2);
        return buffer.getShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return readShort() & 0xFFFF;
    }

    @Override
    public char readChar() throws IOException {
        // Reinterprets the 16 bits as a char, so a short of -1 becomes the char 65535.
        return (char) readShort();
    }

    @Override
    public int readInt() throws IOException {
        need(4);
        return buffer.getInt();
    }

    @Override
    public long readLong() throws IOException {
        need(8);
        return buffer.getLong();
    }

    @Override
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads bytes up to a newline, a carriage return (with an optional following newline) or
     * the limit; null at the limit.
     */
    @Override
    public String readLine() throws IOException {
        if (!buffer.hasRemaining()) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        while (buffer.hasRemaining()) {
            int c = buffer.get() & 0xFF;
            if (c == '\n') {
                break;
            }
            if (c == '\r') {
                // Peeks with an absolute get, which does not move the position, so after a lone
                // carriage return the next byte is left unread.
                if (buffer.hasRemaining() && buffer.get(buffer.position()) == '\n') {
                    buffer.get();
                }
                break;
            }
            // Each byte becomes one char from 0 to 255, with no charset decoding.
            line.append((char) c);
        }
        return line.toString();
    }

    @Override
    public String readUTF() throws IOException {
        // DataInputStream.readUTF reads the two-byte length with readUnsignedShort and the bytes
        // with readFully, so truncated data ends in EOFException from need.
        return DataInputStream.readUTF(this);
    }

    private void need(int len) throws EOFException {
        if (buffer.remaining() < len) {
            // The message gives both counts, e.g. "Need 4 bytes, 2 left".
            throw new EOFException("Need " + len + " bytes, " + buffer.remaining() + " left");
        }
    }
}
