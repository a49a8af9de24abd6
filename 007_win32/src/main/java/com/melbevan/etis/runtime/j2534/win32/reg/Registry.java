/*
 * Loads the reg_jni native library once and wraps its Windows registry calls in static methods
 * that check each result. Every wrapper first calls assertLibraryLoaded, then the native method,
 * and turns a nonzero status into a RegistryException that carries that code. The open calls get
 * back a status and handle pair and build a RegistryKey from it. The list and map calls pass in an
 * empty collection for the native side to fill. RegistryKey holds the handle and reaches the
 * package-private wrappers through its own methods.
 */
package com.melbevan.etis.runtime.j2534.win32.reg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Registry {
    private static final Logger LOG = LoggerFactory.getLogger(Registry.class);

    public static final String LIB_REG = "reg_jni";

    /**
     * Null when the library loaded; otherwise the error caught while loading, kept so that each
     * later call reports it instead of the class failing to initialize.
     */
    private static final Throwable loadLibraryException;

    static {
    	// A local is needed because the final static field can be assigned only once, after the
    	// try finishes either way.
    	Throwable e = null;
        try {
            System.loadLibrary("reg_jni");
            LOG.info("Load REG Library successful.");
        } catch (final UnsatisfiedLinkError | Exception ex) {
        	e = ex;
            ex.printStackTrace();
            LOG.error("Load REG Library FAILED", ex);
        }
        loadLibraryException = e;
        
    }

    private Registry() {}
    
    /**
     * Throws with the stored load failure as its cause, so no wrapper below reaches a native
     * method when the library did not load.
     */
    static void assertLibraryLoaded() throws RegistryException {
    	if (null != loadLibraryException) {
    		throw new RegistryException("Failed to load Registry library!", loadLibraryException);
    	}
    }
    
    public enum ROOT_KEY
    {
        // HKEY handles are sign-extended 32-bit values
        HKEY_CLASSES_ROOT((long)0x80000000), HKEY_CURRENT_USER((long)0x80000001), HKEY_LOCAL_MACHINE(
                (long)0x80000002), HKEY_USERS((long)0x80000003), HKEY_CURRENT_CONFIG(
                        (long)0x80000005);

        private long kval;

        private ROOT_KEY(long kval) {
            this.kval = kval;
        }

        public long getValue() {
            return kval;
        }
    }

    /**
     * Opens the specified SubKey at the root node of the registry.
     * 
     * @param rootKey root key to open
     * @param subKeyPath sub key path to open
     */
    public static RegistryKey openKey(final Registry.ROOT_KEY rootKey, final String subKeyPath)
            throws RegistryException {
        assertLibraryLoaded();
        // Element 0 is the status and element 1 the handle; null and length are checked before the
        // status so that the index reads cannot fail.
        final long[] res = _openKey(rootKey, subKeyPath);
        if (null == res) {
            throw new RegistryException("Registry native method _openKey() returned null!");
        }
        if (2 != res.length) {
            throw new RegistryException("Registry native method _openKey() returned array of unexpected length!");
        }
        if (0 != res[0]) {
            // The long status is narrowed to int to become the exception's error code.
            throw new RegistryException((int)res[0], "Failed to open registry key for " + rootKey + "\\" + subKeyPath);
        }
        // With no parent path, the new key's path is just subKeyPath, or null when that is empty.
        return new RegistryKey(res[1]/*regKey*/, rootKey, null/*parentKeyPath*/, subKeyPath);
    }

    /**
     * @param registryKey parent registry object
     * @param subKeyPath sub key path to open
     */
    static RegistryKey openSubKey(final RegistryKey registryKey, final String subKeyPath)
            throws RegistryException {
        assertLibraryLoaded();
        final long[] res = _openSubKey(registryKey.getHKey(), subKeyPath);
        if (null == res) {
            throw new RegistryException("Registry native method _openSubKey() returned null!");
        }
        if (2 != res.length) {
            throw new RegistryException("Registry native method _openSubKey() returned array of unexpected length!");
        }
        if (0 != res[0]) {
            throw new RegistryException((int)res[0], "Failed to open registry sub key for " + registryKey + "\\" + subKeyPath);
        }
        // The child keeps the parent's root key, and its constructor joins the parent path and
        // subKeyPath with a backslash.
        return new RegistryKey(res[1]/*regKey*/, registryKey.getRootKey(), registryKey.getKeyPath(), subKeyPath);
    }

    /**
     * Releases the native handle but does not clear it; RegistryKey.close does that after this
     * returns without error.
     */
    static void closeKey(final RegistryKey registryKey) throws RegistryException {
        assertLibraryLoaded();
        final long res = _closeKey(registryKey.getHKey());
        if (0 != res) {
            throw new RegistryException((int)res, "Failed to close registry key for " + registryKey);
        }
    }

    static List<String> getSubKeyNames(final RegistryKey registryKey) throws RegistryException {
        assertLibraryLoaded();
        final List<String> subKeyNames = new ArrayList<>();
        // The native side fills the list, and it is returned only when the status is 0.
        final long res = _getSubKeyNames(registryKey.getHKey(), subKeyNames);
        if (0 != res) {
            throw new RegistryException((int)res, "Failed to get sub key names for " + registryKey);
        }
        return subKeyNames;
    }

    static List<String> getKeyValueNames(final RegistryKey registryKey) throws RegistryException {
        assertLibraryLoaded();
        final List<String> keyValueNames = new ArrayList<>();
        final long res = _getKeyValueNames(registryKey.getHKey(), keyValueNames);
        if (0 != res) {
            throw new RegistryException((int)res, "Failed to get key value names for " + registryKey);
        }
        return keyValueNames;
    }

    static Object getKeyValue(final RegistryKey registryKey, final String valueName)
            throws RegistryException {
        assertLibraryLoaded();
        // Element 0 is a boxed Long status and element 1 the value, whose Java type is chosen by
        // the native side.
        final Object[] res = _getKeyValue(registryKey.getHKey(), valueName);
        if (null == res) {
            throw new RegistryException("Registry native method _getKeyValue() returned null!");
        }
        if (2 != res.length) {
            throw new RegistryException("Registry native method _getKeyValue() returned array of unexpected length!");
        }
        if (0 != (Long)(res[0])) {
            // The Long must be unboxed to long before it can be narrowed to int; a direct cast
            // from Long to int does not compile.
            throw new RegistryException((int)(long)(Long)(res[0]), "Failed to get registry key value for " +
                    registryKey + ", " + valueName);
        }
        return res[1]/*keyValue*/;
    }

    static Map<String, Object> getKeyValues(final RegistryKey registryKey) throws RegistryException {
        assertLibraryLoaded();
        final Map<String, Object> keyValues = new HashMap<>();
        // The map is filled with value names mapped to their values, and it is returned only on a
        // 0 status.
        final long res = _getKeyValues(registryKey.getHKey(), keyValues);
        if (0 != res) {
            throw new RegistryException((int)res, "Failed to get key values for " + registryKey);
        }
        return keyValues;
    }

    private static native long[] _openKey(ROOT_KEY rootKey, String subKeyPath);

    private static native long[] _openSubKey(Long hKey, String subKeyPath);

    private static native long _closeKey(Long hKey);

    private static native long _getSubKeyNames(Long hKey, List<String> subKeyNames);

    private static native long _getKeyValueNames(Long hKey, List<String> keyValueNames);

    private static native Object[] _getKeyValue(Long hKey, String valueName);

    private static native long _getKeyValues(Long hKey, Map<String, Object> keyValues);

    ////////////////////////////////////////////////////////////////////////////////
    // utility methods
    ////////////////////////////////////////////////////////////////////////////////
    public static boolean isWin64LibraryLoaded() {
        // Decides from the JVM's os.arch property alone, true for "x86_64" or "amd64", without
        // asking the native library anything.
        return getArch().equals("x86_64") || getArch().equals("amd64");
    }

    public static String getArch() {
        return System.getProperty("os.arch");
    }
}
