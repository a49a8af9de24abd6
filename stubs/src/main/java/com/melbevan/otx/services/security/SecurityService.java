/*
 * Stand-in for the host platform: the platform's key server, in process. Keys, TRID and RDU data and key codes follow the project's one plain seed-to-key rule (SeedKeyRule), the same the simulated ECU checks; node security bytes are kept in memory.
 */
package com.melbevan.otx.services.security;

import com.melbevan.otx.services.security.exception.SecurityServiceException;
import com.melbevan.stubs.security.SeedKeyRule;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityService {

    private final Map<String, byte[]> securityBytes = new ConcurrentHashMap<>();

    /**
     * @return the key for the seed, in hex.
     */
    public String keyFromSeed(String vin, String module, String partNumber, String keyLevel, String seedHex)
            throws SecurityServiceException {
        return hex(SeedKeyRule.keyFor(parseHex(seedHex)), null);
    }

    /**
     * @return the key for the seed, in hex bytes separated by colons.
     */
    public String seedData(String seedHex, String vin, String type) throws SecurityServiceException {
        return hex(SeedKeyRule.keyFor(parseHex(seedHex)), ':');
    }

    /**
     * @return the key code of a serial number: the rule applied to its characters, in hex.
     */
    public String keyCode(String serialNumber, String codeType) throws SecurityServiceException {
        if (serialNumber == null || serialNumber.trim().isEmpty()) {
            throw new SecurityServiceException("No serial number");
        }
        return hex(SeedKeyRule.keyFor(serialNumber.trim().getBytes(StandardCharsets.US_ASCII)), null);
    }

    public void putSecurityBytes(long nodeAddress, String byteKey, byte[] bytes) {
        securityBytes.put(nodeAddress + "/" + byteKey, bytes.clone());
    }

    /**
     * @return the stored security bytes of the node, or null.
     */
    public byte[] getSecurityBytes(long nodeAddress, String byteKey) {
        byte[] bytes = securityBytes.get(nodeAddress + "/" + byteKey);
        return bytes == null ? null : bytes.clone();
    }

    static byte[] parseHex(String text) throws SecurityServiceException {
        String hex = text == null ? "" : text.replaceAll("0[xX]", "").replaceAll("[^0-9A-Fa-f]", "");
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            throw new SecurityServiceException("Bad seed: " + text);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hex(byte[] bytes, Character separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (separator != null && sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
