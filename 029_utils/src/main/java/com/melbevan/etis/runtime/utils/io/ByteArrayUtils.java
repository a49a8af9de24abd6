package com.melbevan.etis.runtime.utils.io;

/**
 * Conversions of primitive values to byte arrays, most significant byte first (the byte order of
 * the vehicle messages and of {@link ByteCollection}).
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * @return the 4 bytes of the value, big-endian; for example 0x3F800000 gives 3F 80 00 00.
     */
    public static byte[] intToByteArray(int value) {
        // The unsigned shift with the byte cast keeps just 8 bits each time; -1 gives FF FF FF FF.
        return new byte[] {
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value };
    }

    /**
     * @return the 8 bytes of the value, big-endian; for example 1 gives 00 00 00 00 00 00 00 01.
     */
    public static byte[] longToByteArray(long value) {
        byte[] bytes = new byte[8];
        // Fills from the last byte while shifting the value right, e.g. 0x0102 ends in 01 02.
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }
}
