package com.melbevan.wsl;

import com.melbevan.itss.wsl5.WSLException;
import com.melbevan.itss.wsl5.WSLPublicKey;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to find WSL Public Key files on the classpath.
 *
 */
public final class WSLPublicKeyLocator {
    /**
     * A static Logger field for logging events within this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WSLPublicKeyLocator.class);
    /**
     * The ordered list of WSLPublicKey file names that we should attempt to
     * load from the classpath.
     */
    private static final List<String> WSL_KEY_FILES;
    /**
     * The leading slash makes getResource resolve from the classpath root rather than relative to
     * this class's package. The trailing slash joins each relative file name below.
     */
    private static final String WSL_KEYS_PACKAGE = "/com/melbevan/wsl/";
    static {
        // List order is the load order and also the order of the returned array: v4 keys before v5
        // keys.
        WSL_KEY_FILES = new ArrayList<String>();
        WSL_KEY_FILES.add("v4/keys/wsl-b2b.pem");
        WSL_KEY_FILES.add("v4/keys/wsl-internal.pem");
        WSL_KEY_FILES.add("v4/keys/wslx-dlrconn.pem");
        WSL_KEY_FILES.add("v5/keys/wslsha256-b2b.pem");
        WSL_KEY_FILES.add("v5/keys/wslsha256-internal.pem");
        WSL_KEY_FILES.add("v5/keys/wslxsha256-dlrconn.pem");
    }

    /**
     * Loads an array of WSLPublicKey objects from a known set of files.
     * <b>No exceptions are thrown if an error arises</b>; errors in loading are logged.
     *
     * @return An array of valid WSLPublicKey objects; if no keys could be found then
     * an empty array is returned.
     */
    public static WSLPublicKey[] findValidKeys() {
        final List<WSLPublicKey> list = new ArrayList<WSLPublicKey>();
        for(final String pem : WSL_KEY_FILES) {
            // getResource yields null for a file absent from the classpath. loadKeyFromFile
            // handles that by returning null, and the key is skipped.
            WSLPublicKey wslPublicKey = loadKeyFromFile(WSLPublicKeyLocator.class.getResource(WSL_KEYS_PACKAGE + pem));
            if (wslPublicKey != null) {
                list.add(wslPublicKey);
            }
        }
        // A zero-length array lets toArray allocate one of the right size. When no key loads, the
        // result is an empty array, never null.
        return list.toArray(new WSLPublicKey[0]);
    }
    /**
     * Attempts to load the contents of the file at the URL provided as a WSLPublicKey.
     * <b>Note:</b>No exceptions are thrown if an error arises; errors in loading are logged.
     *
     * @param fileURL The URL of the file to load a key from.
     * @return The WSLPublicKey loaded from the file; if not successfully load null is returned.
     */
    private static WSLPublicKey loadKeyFromFile(final URL fileURL) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Attempting to load WSLPublicKey from - {}", fileURL);
        }
        // A key file missing from the classpath yields no URL
        if (fileURL == null) {
            LOGGER.error("Unable to load WSLPublicKey file from classpath - {}", fileURL);
            return null;
        }
        // try-with-resources closes the stream whether the key parses or WSLPublicKey throws.
        try (final InputStream in = fileURL.openStream()) {
            return new WSLPublicKey(in);
        } catch (WSLException | IOException e) {
            LOGGER.error("Unable to load WSLPublicKey file from classpath - {}", fileURL);
            LOGGER.error("error generated is: ", e);
            return null;
        }
    }
}
