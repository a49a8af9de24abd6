package com.melbevan.etis.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Small I/O helpers.
 */
public final class IOUtil {

    /**
     * Not instantiable; static helpers only.
     */
    private IOUtil() {
    }

    /**
     * Writes an object with Java serialization.
     *
     * @param object a Serializable object graph
     * @return the serialized bytes
     * @throws IOException if any object in the graph is not serializable
     */
    public static byte[] serializeObject(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffer first, so reading the bytes inside this block
        // could give an incomplete array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }
}
