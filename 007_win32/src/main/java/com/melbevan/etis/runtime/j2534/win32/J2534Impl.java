/*
 * Finds pass-thru devices by reading the Windows registry and hands out one device object per
 * descriptor. getAvailableDevices and getDevice(String) start a registry scan while the descriptor
 * map is empty. The scan fills that map, keyed by unique identifier, first from the native
 * PassThruSupport key. When the 64-bit library is loaded, it then adds devices from the
 * WOW6432Node key, each linked to a copy of the bridge descriptor that has a numbered function
 * library. getDevice(DeviceDescriptor) creates and reuses one InstalledDeviceImpl per descriptor.
 * dispose releases those devices, and after that getDevice fails.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.win32.reg.Registry;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryException;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryKey;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;
import com.melbevan.etis.runtime.vci.j2534.api.device.InstalledDevice;
import com.melbevan.etis.runtime.vci.j2534.api.service.ObjectFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows-32 bit {@link J2534} implementation.
 */
public class J2534Impl implements J2534 {
    private static final Logger LOG = LoggerFactory.getLogger(J2534Impl.class);
    private static final String SUB_KEY_NAME = "SOFTWARE\\PassThruSupport.04.04";
    private static final String SUB_KEY_NAME_6432 = "SOFTWARE\\WOW6432Node\\PassThruSupport.04.04";
    /**
     * Keyed by unique identifier, so a later descriptor with the same identifier replaces the
     * earlier one. An empty map also means "not scanned yet", so a scan that finds nothing is
     * repeated on every call.
     */
    private HashMap<String, DeviceDescriptorImpl> cache = new HashMap<String, DeviceDescriptorImpl>();
    /**
     * One installed device per descriptor. dispose sets this to null, and every method that uses
     * it checks for null to detect the disposed state.
     */
    private HashMap<DeviceDescriptorImpl, InstalledDeviceImpl> devicesCache = new HashMap<DeviceDescriptorImpl, InstalledDeviceImpl>();

    @Override
    public synchronized List<DeviceDescriptor> getAvailableDevices() {
        // Lazy scan on first use. This check and processRegistry() run under the instance lock.
        if (cache.isEmpty()) {
            processRegistry();
        }

        // The values are copied and wrapped, so callers cannot change the cache. The order follows
        // HashMap iteration, not registry order.
        return Collections.unmodifiableList(new ArrayList<DeviceDescriptor>(cache.values()));
    }

    /**
     * Errors are logged, not thrown. If a scan fails part way, the entries added before the
     * failure stay, and the WOW6432Node pass below still runs.
     */
    private void processRegistry() {

        try {
            RegistryKey key = Registry.openKey(Registry.ROOT_KEY.HKEY_LOCAL_MACHINE, SUB_KEY_NAME);
            try {
                LOG.debug("Exploring native registry " + key);
                List<String> subKeyNames = key.getSubKeyNames();
                for (String subKeyName : subKeyNames) {
                    RegistryKey subKey = key.openSubKey(subKeyName);
                    try {
                        DeviceDescriptorImpl dd = new DeviceDescriptorImpl(subKey);
                        LOG.info("Found device " + dd.getUniqueIdentifier());
                        cache.put(dd.getUniqueIdentifier(), dd);
                    } finally {
                        subKey.close();
                    }

                }
            } finally {
                key.close();
            }
        } catch (ExceptionInInitializerError er) {
            LOG.error("Error loading registry", er);
        } catch (RegistryException e) {
            // 2 = ERROR_FILE_NOT_FOUND
            if (e.getErrorCode() != 2) {
                LOG.error("Error processing registry", e);
            } else {
                LOG.warn("Registry exception", e);
            }

        }

        // The bridge search reads only what is already in the cache. So the bridge must have been
        // found under the native key, because WOW6432Node entries are added only after this check.
        if (Registry.isWin64LibraryLoaded()) {
            /**
             * Look for the bridge device descriptor, used to reach the
             * devices registered under WOW6432Node.
             */
            DeviceDescriptorImpl bridge = null;
            for (String uid : cache.keySet()) {
                DeviceDescriptorImpl ddi = cache.get(uid);
                if (null != ddi && ddi.isBridge()) {
                    bridge = ddi;
                    if (LOG.isTraceEnabled()) {
                      LOG.trace("Bridge installed = " + bridge);
                    }
                    break;
                }
            }

            if (null == bridge) {
                LOG.error("Bridge device descriptor not found! Is the bridge installed?");
                // Without a bridge, no WOW6432Node devices are added, but the native entries found
                // above remain.
                return;
            }

            // The counter is local to each scan, so numbering restarts at 0. For a bridge library
            // ending in "bridge.DLL", the first device gets "bridge_0.dll" and the second
            // "bridge_1.dll". A name that does not end in .dll is left unchanged, but the counter
            // still advances.
            int bridgeCount = 0;
            try {
                RegistryKey key = Registry.openKey(Registry.ROOT_KEY.HKEY_LOCAL_MACHINE, SUB_KEY_NAME_6432);
                try {
                    LOG.debug("Exploring native registry " + key);
                    List<String> subKeyNames = key.getSubKeyNames();
                    for (String subKeyName : subKeyNames) {
                        RegistryKey subKey = key.openSubKey(subKeyName);
                        try {
                            DeviceDescriptorImpl dd = new DeviceDescriptorImpl(subKey);
                            LOG.info("Found device " + dd.getUniqueIdentifier());

                            /**
                             * Each bridged device gets its own numbered copy of the
                             * bridge function library.
                             */
                            String bridgeFunctionLibrary = bridge.getFunctionLibrary().replaceFirst("[.][dD][lL][lL]$", "_" + (bridgeCount++) + ".dll");
                            DeviceDescriptorImpl ddBridge = new DeviceDescriptorImpl(bridge, bridgeFunctionLibrary);
                            dd.setBridgeDeviceDescriptor(ddBridge);
                            // A WOW6432Node device whose identifier matches a native one replaces
                            // it in the cache.
                            cache.put(dd.getUniqueIdentifier(), dd);
                        } finally {
                            subKey.close();
                        }
                    }
                } finally {
                    key.close();
                }
            } catch (ExceptionInInitializerError er) {
                LOG.error("Error loading registry", er);
            } catch (RegistryException e) {
                // 2 = ERROR_FILE_NOT_FOUND
                if (e.getErrorCode() != 2) {
                    LOG.error("Error processing registry", e);
                } else {
                    LOG.warn("Registry exception", e);
                }
            }
        }
    }

    @Override
    public synchronized InstalledDevice getDevice(DeviceDescriptor descriptor) throws J2534Exception {
        if (devicesCache == null) {
            throw new J2534Exception(ErrorCode.ERR_FAILED, "J2534Impl is disposed");
        }
        if (descriptor instanceof DeviceDescriptorImpl) {
            // Lookup relies on DeviceDescriptorImpl's equals and hashCode, so equal descriptors
            // share one InstalledDeviceImpl.
            if (devicesCache.containsKey(descriptor)) {
                return devicesCache.get(descriptor);
            }
            if(LOG.isTraceEnabled()) {
                LOG.trace("getDevice( " + descriptor + " )");
            }
            InstalledDeviceImpl newDevice = new InstalledDeviceImpl(this, (DeviceDescriptorImpl) descriptor);
            devicesCache.put((DeviceDescriptorImpl) descriptor, newDevice);
            if (LOG.isTraceEnabled()) {
                LOG.trace("getDevice() = " + newDevice);
            }
            return newDevice;
        } else {
            // Descriptors built by another J2534 implementation are rejected, even if their
            // identifier matches a cached one.
            throw new J2534Exception(ErrorCode.ERR_DEVICE_NOT_CONNECTED, "Unable to use supplied descriptor with this J2534 implementation");
        }
    }

    @Override
    public synchronized InstalledDevice getDevice(String uniqueId) throws J2534Exception {
        if(cache.isEmpty()) {
            processRegistry();
        }

        if(cache.containsKey(uniqueId)) {
            DeviceDescriptor dd = cache.get(uniqueId);
            // Delegates so that lookup by identifier and lookup by descriptor return the same
            // cached device. This throws if the instance has been disposed.
            return getDevice(dd);
        } else {
            throw new J2534Exception(ErrorCode.ERR_DEVICE_NOT_CONNECTED, "Cannot connect to device with UID=" + uniqueId);
        }
    }

    @Override
    public ObjectFactory getObjectFactory() {
        return ObjectFactoryImpl.getSingleton();
    }

    @Override
    public String getType() {
        return J2534Win32Plugin.TYPE_JNI;
    }

    /**
     * Calling this again does nothing. The descriptor cache is kept, so getAvailableDevices still
     * works after disposal.
     */
    public synchronized void dispose() {
        if (devicesCache == null) {
            return;
        }
        for (InstalledDeviceImpl device : devicesCache.values()) {
            device.dispose();
        }
        devicesCache = null;
    }
}
