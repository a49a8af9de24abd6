/*
 * Stand-in for the UCL comms server API: finds parameters by path and reads their values.
 */
package com.melbevan.jv.ucl.commsserver.service.api.helper;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.exception.UclTypeMismatchException;

import java.util.List;

public final class CsParameterHelper {

    private CsParameterHelper() {
    }

    /**
     * @param path a name, or names of nested parameters joined by '/' or '.'
     * @return the parameter at the path, or null when there is none
     */
    public static CsParameter findParameterByName(List<CsParameter> parameters, String path) {
        if (parameters == null || path == null) {
            return null;
        }
        CsParameter found = null;
        for (String name : path.split("[/.]")) {
            found = null;
            for (CsParameter parameter : parameters) {
                if (name.equals(parameter.getName())) {
                    found = parameter;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            parameters = found.getSubParameters();
        }
        return found;
    }

    /**
     * Bytes come as they are; a ByteCollection as its bytes; hex text (e.g. "F1 90") decoded; a
     * whole number as its shortest unsigned big-endian form, at least one byte.
     */
    public static byte[] getValueAsByteField(CsParameter parameter) throws UclTypeMismatchException {
        Object value = parameter.getValue();
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof ByteCollection) {
            return ((ByteCollection) value).toArray();
        }
        if (value instanceof String) {
            String hex = ((String) value).replaceAll("\\s|0x", "");
            if (hex.matches("([0-9A-Fa-f]{2})+")) {
                return toBytes(hex);
            }
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            long number = ((Number) value).longValue();
            int length = 1;
            while (length < 8 && (number >>> (8 * length)) != 0) {
                length++;
            }
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[length - 1 - i] = (byte) (number >>> (8 * i));
            }
            return bytes;
        }
        throw new UclTypeMismatchException("Parameter " + parameter.getName() + " is no byte field: " + value);
    }

    /**
     * A number as its int value; a byte field of up to four bytes as its unsigned big-endian value.
     */
    public static int getValueAsInteger(CsParameter parameter) throws UclTypeMismatchException {
        Object value = parameter.getValue();
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof byte[] && ((byte[]) value).length <= 4) {
            int number = 0;
            for (byte b : (byte[]) value) {
                number = (number << 8) | (b & 0xFF);
            }
            return number;
        }
        throw new UclTypeMismatchException("Parameter " + parameter.getName() + " is no integer: " + value);
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
