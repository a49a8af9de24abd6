/*
 * Stand-in: part of the simulated J2534 pass-thru device behind libvci_jni.so (stubs/src/main/c).
 * A PASSTHRU_MSG as the J2534 API lays it out in memory: six little-endian 32-bit fields
 * (ProtocolID, RxStatus, TxFlags, Timestamp, DataSize, ExtraDataIndex) and 4128 data bytes,
 * 4152 bytes in all.
 */
package com.melbevan.stubs.j2534;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class PassThruMessage {

    static final int SIZE = 4152;
    static final int HEADER = 24;
    static final int MAX_DATA = SIZE - HEADER;

    int protocol;
    int rxStatus;
    int txFlags;
    int timestamp;
    int extraDataIndex;
    byte[] data;

    PassThruMessage(int protocol, int rxStatus, int txFlags, byte[] data) {
        this.protocol = protocol;
        this.rxStatus = rxStatus;
        this.txFlags = txFlags;
        this.data = data;
        this.extraDataIndex = data.length;
    }

    /** Reads the message that starts at byte offset of the buffer; null if its DataSize is invalid. */
    static PassThruMessage read(ByteBuffer buffer, int offset) {
        ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int size = b.getInt(offset + 16);
        if (size < 0 || size > MAX_DATA || offset + HEADER + size > b.capacity()) {
            return null;
        }
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = b.get(offset + HEADER + i);
        }
        PassThruMessage m = new PassThruMessage(b.getInt(offset), b.getInt(offset + 4), b.getInt(offset + 8), data);
        m.timestamp = b.getInt(offset + 12);
        m.extraDataIndex = b.getInt(offset + 20);
        return m;
    }

    /** Writes this message at byte offset of the buffer. */
    void write(ByteBuffer buffer, int offset) {
        ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(offset, protocol);
        b.putInt(offset + 4, rxStatus);
        b.putInt(offset + 8, txFlags);
        b.putInt(offset + 12, timestamp);
        b.putInt(offset + 16, data.length);
        b.putInt(offset + 20, extraDataIndex);
        for (int i = 0; i < data.length; i++) {
            b.put(offset + HEADER + i, data[i]);
        }
    }

    /** The CAN identifier in the first four data bytes (big-endian), or -1 if there are fewer. */
    int canId() {
        if (data.length < 4) {
            return -1;
        }
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    byte[] payload() {
        return Arrays.copyOfRange(data, Math.min(4, data.length), data.length);
    }

    static byte[] withCanId(int canId, byte[] payload) {
        byte[] d = new byte[4 + payload.length];
        d[0] = (byte) (canId >>> 24);
        d[1] = (byte) (canId >>> 16);
        d[2] = (byte) (canId >>> 8);
        d[3] = (byte) canId;
        System.arraycopy(payload, 0, d, 4, payload.length);
        return d;
    }

    /** True when the 4-byte CAN id field equals the CAN id. */
    static boolean matchesId(byte[] id, int canId) {
        return id != null && id.length >= 4 && new PassThruMessage(0, 0, 0, id).canId() == canId;
    }

    /** True when the masked first bytes of this message equal the masked pattern. */
    boolean matches(byte[] mask, byte[] pattern) {
        int n = Math.min(mask.length, pattern.length);
        if (data.length < n) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (((data[i] ^ pattern[i]) & mask[i]) != 0) {
                return false;
            }
        }
        return true;
    }
}
