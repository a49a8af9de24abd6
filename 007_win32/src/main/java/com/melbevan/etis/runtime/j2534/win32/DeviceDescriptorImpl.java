/*
 * Describes one pass-through device taken from the registry: its key path as the unique
 * identifier, vendor, name, function library, platform, and whether it is a bridge or needs one.
 * One constructor reads these from a registry subkey, and the other copies an existing descriptor
 * while substituting a different function library. Both bridge flags can be true only when the
 * 64-bit registry library is loaded.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.win32.reg.Registry;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryException;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryKey;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;

public class DeviceDescriptorImpl implements DeviceDescriptor {
    private static final String REG_NAME          = "Name";
    private static final String REG_VENDOR        = "Vendor";
    private static final String REG_FUNCTION_LIBRARY        = "FunctionLibrary";
    /**
     * The bridge key is matched against the whole key path, while the required marker is a
     * substring, so any key under the 32-bit registry view on 64-bit Windows counts.
     */
    private static final String REG_BRIDGE        = "HKEY_LOCAL_MACHINE\\SOFTWARE\\PassThruSupport.04.04\\Ford Motor Company - J2534 64-bit to 32-bit Bridge";
    private static final String REG_BRIDGE_REQUIRED        = "\\WOW6432Node\\";

    private final String uid;

    private final String vendor;

    private final String name;

    private final String functionLibrary;

    private final String platform;

    private final boolean bridge;

    private final boolean bridgeRequired;

    /**
     * Left null by both constructors and set later through the package-private setter.
     */
    private DeviceDescriptor bridgeDeviceDescriptor;

    /**
     * Creates a device descriptor from registry key information.
     *
     * @param   subKey  registry subkey.
     *
     * @throws  RegistryException   if there was an error reading from key.
     */
    public DeviceDescriptorImpl(final RegistryKey subKey) throws RegistryException {
        // Each registry value is cast to String, so a value stored as another type throws
        // ClassCastException.
        this.uid = subKey.getFullKeyPath();
        this.vendor = (String) subKey.getKeyValue(REG_VENDOR);
        this.name = (String) subKey.getKeyValue(REG_NAME);
        this.functionLibrary=(String) subKey.getKeyValue(REG_FUNCTION_LIBRARY);

        this.bridge = Registry.isWin64LibraryLoaded() && REG_BRIDGE.equals(uid); // This FL is a FL Bridge
        this.bridgeRequired = Registry.isWin64LibraryLoaded() && uid.contains(REG_BRIDGE_REQUIRED);
        // With the 64-bit library loaded, a key path containing WOW6432Node gives "x86" and any
        // other path gives "x86_64". Without it, the architecture reported by Registry is used.
        this.platform = Registry.isWin64LibraryLoaded() ? (bridgeRequired ? "x86" : "x86_64") : Registry.getArch();
        this.bridgeDeviceDescriptor = null;
    }

    /**
     * Copies every field from the given descriptor except the function library, which takes the
     * supplied instance. Its bridge device descriptor is not copied and starts as null.
     */
    public DeviceDescriptorImpl(final DeviceDescriptorImpl bridge, final String bridgeFunctionLibraryInstance) {
        this.uid = bridge.getUniqueIdentifier();
        this.vendor = bridge.getVendor();
        this.name = bridge.getName();
        this.functionLibrary=bridgeFunctionLibraryInstance;
        this.platform = bridge.getPlatform();

        this.bridge = bridge.isBridge();
        this.bridgeRequired = bridge.isBridgeRequired();
        this.bridgeDeviceDescriptor = null;
    }

    public String getUniqueIdentifier() {
        return this.uid;
    }

    /**
     * Built as vendor, " - ", name; a null vendor appears as the text "null".
     */
    public String getFullName() {
        return this.getVendor() + " - " + this.getName();
    }

    public String getName() {
        return this.name;
    }

    public String getVendor() {
        return this.vendor;
    }

    @Override
    public String getFunctionLibrary() {
        return this.functionLibrary;
    }

    public String getPlatform() {
        return this.platform;
    }

    public boolean isBridge() {
        return bridge;
    }

    public boolean isBridgeRequired() {
        return bridgeRequired;
    }

    public DeviceDescriptor getBridgeDeviceDescriptor() {
        return bridgeDeviceDescriptor;
    }

    void setBridgeDeviceDescriptor(DeviceDescriptor bridgeDeviceDescriptor) {
        this.bridgeDeviceDescriptor = bridgeDeviceDescriptor;
    }
}
