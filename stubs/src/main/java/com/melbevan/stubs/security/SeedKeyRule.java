/*
 * Stand-in: the one plain seed-to-key rule of this project's simulated vehicle. The simulated
 * ECU checks keys with it and the platform's key-server stand-in computes keys with it. It is
 * not any real security algorithm.
 */
package com.melbevan.stubs.security;

public final class SeedKeyRule {

    private SeedKeyRule() {
    }

    /**
     * Each key byte is the seed byte XOR 0x5A, rotated left by one bit.
     */
    public static byte[] keyFor(byte[] seed) {
        byte[] key = new byte[seed.length];
        for (int i = 0; i < seed.length; i++) {
            int b = (seed[i] ^ 0x5A) & 0xFF;
            key[i] = (byte) (((b << 1) | (b >>> 7)) & 0xFF);
        }
        return key;
    }
}
