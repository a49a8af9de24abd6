/*
 * Stand-in for the Windows registry as 007's win32.reg.Registry reaches it through the C shim
 * libreg_jni.so (stubs/src/main/c/reg_jni.c). It holds one J2534 device under
 * HKEY_LOCAL_MACHINE\SOFTWARE\PassThruSupport.04.04 with Name, Vendor and FunctionLibrary.
 * Status codes are the Win32 ones: 0 success, 2 ERROR_FILE_NOT_FOUND, 6 ERROR_INVALID_HANDLE.
 */
package com.melbevan.stubs.j2534;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an in-memory key tree, filled once by the static block with a single device under
 * PassThruSupport.04.04, and answers the read calls against it through numbered handles. Unlike
 * the Windows registry, it has no call that creates, writes or deletes a key or value, so every
 * run sees the same single device.
 */
public final class SimulatedRegistry {

    /** HKEY values are sign-extended 32-bit handles, as Registry.ROOT_KEY holds them. */
    static final long HKEY_LOCAL_MACHINE = (long) (int) 0x80000002L;
    static final String PASS_THRU_SUPPORT = "SOFTWARE\\PassThruSupport.04.04";
    static final String DEVICE_KEY = "Melbevan - Simulated VCI";
    static final String FUNCTION_LIBRARY = "C:\\Program Files\\Melbevan\\SimulatedVCI\\simvci0404.dll";

    private static final long ERROR_SUCCESS = 0, ERROR_FILE_NOT_FOUND = 2, ERROR_INVALID_HANDLE = 6;

    private static final class Key {
        final Map<String, Key> subKeys = new LinkedHashMap<>();
        final Map<String, Object> values = new LinkedHashMap<>();

        Key find(String name) {
            for (Map.Entry<String, Key> e : subKeys.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        Key path(String path) {
            Key k = this;
            for (String part : path.split("\\\\")) {
                if (part.isEmpty()) continue;
                Key next = k.find(part);
                if (next == null) {
                    next = new Key();
                    k.subKeys.put(part, next);
                }
                k = next;
            }
            return k;
        }
    }

    private static final Map<Long, Key> roots = new HashMap<>();
    private static final Map<Long, Key> handles = new HashMap<>();
    private static long nextHandle = 0x1000;

    static {
        for (long root = 0x80000000L; root <= 0x80000005L; root++) {
            roots.put((long) (int) root, new Key());
        }
        Key device = roots.get(HKEY_LOCAL_MACHINE).path(PASS_THRU_SUPPORT + "\\" + DEVICE_KEY);
        device.values.put("Name", "Simulated VCI");
        device.values.put("Vendor", "Melbevan");
        device.values.put("FunctionLibrary", FUNCTION_LIBRARY);
        device.values.put("APIVersion", "04.04");
        for (String protocol : new String[] {"CAN", "ISO15765", "ISO9141", "ISO14230", "J1850VPW", "J1850PWM"}) {
            device.values.put(protocol, 1);
        }
    }

    private SimulatedRegistry() {
    }

    /** Whether a path is the FunctionLibrary of an installed J2534 device. */
    static synchronized boolean isFunctionLibrary(String path) {
        Key support = roots.get(HKEY_LOCAL_MACHINE).path(PASS_THRU_SUPPORT);
        for (Key device : support.subKeys.values()) {
            if (path.equalsIgnoreCase(String.valueOf(device.values.get("FunctionLibrary")))) return true;
        }
        return false;
    }

    private static Key open(Key parent, String path) {
        Key k = parent;
        for (String part : path == null ? new String[0] : path.split("\\\\")) {
            if (part.isEmpty()) continue;
            k = k.find(part);
            if (k == null) return null;
        }
        return k;
    }

    private static long[] handleFor(Key k) {
        if (k == null) return new long[] {ERROR_FILE_NOT_FOUND, 0};
        long h = nextHandle++;
        handles.put(h, k);
        return new long[] {ERROR_SUCCESS, h};
    }

    /** RegOpenKeyEx on a root key: {status, handle}. */
    public static synchronized long[] openKey(long rootKey, String subKeyPath) {
        Key root = roots.get((long) (int) rootKey);
        return root == null ? new long[] {ERROR_INVALID_HANDLE, 0} : handleFor(open(root, subKeyPath));
    }

    public static synchronized long[] openSubKey(Long hKey, String subKeyPath) {
        Key parent = hKey == null ? null : handles.get(hKey);
        return parent == null ? new long[] {ERROR_INVALID_HANDLE, 0} : handleFor(open(parent, subKeyPath));
    }

    public static synchronized long closeKey(Long hKey) {
        return hKey != null && handles.remove(hKey) != null ? ERROR_SUCCESS : ERROR_INVALID_HANDLE;
    }

    public static synchronized long getSubKeyNames(Long hKey, List<String> names) {
        Key k = hKey == null ? null : handles.get(hKey);
        if (k == null) return ERROR_INVALID_HANDLE;
        names.addAll(k.subKeys.keySet());
        return ERROR_SUCCESS;
    }

    public static synchronized long getKeyValueNames(Long hKey, List<String> names) {
        Key k = hKey == null ? null : handles.get(hKey);
        if (k == null) return ERROR_INVALID_HANDLE;
        names.addAll(k.values.keySet());
        return ERROR_SUCCESS;
    }

    /** {Long status, value}: String for REG_SZ, Integer for REG_DWORD. */
    public static synchronized Object[] getKeyValue(Long hKey, String name) {
        Key k = hKey == null ? null : handles.get(hKey);
        if (k == null) return new Object[] {ERROR_INVALID_HANDLE, null};
        for (Map.Entry<String, Object> e : k.values.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return new Object[] {ERROR_SUCCESS, e.getValue()};
        }
        return new Object[] {ERROR_FILE_NOT_FOUND, null};
    }

    public static synchronized long getKeyValues(Long hKey, Map<String, Object> values) {
        Key k = hKey == null ? null : handles.get(hKey);
        if (k == null) return ERROR_INVALID_HANDLE;
        values.putAll(k.values);
        return ERROR_SUCCESS;
    }
}
