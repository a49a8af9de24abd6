/*
 * Describes one installed pass-through device from a registry subkey: the key's full path serves
 * as its identifier, and its Vendor, Name and FunctionLibrary values fill the descriptor. When
 * Registry reports the 64-bit library as loaded, the path decides whether the entry is the fixed
 * bridge key and whether it sits under the 32-bit registry view, and that second test sets the
 * platform. A second constructor copies a bridge descriptor with a different function library, and
 * a package-private setter attaches a bridge descriptor afterwards.
 */
package com.melbevan.etis.runtime.j2534.win32;

import com.melbevan.etis.runtime.j2534.win32.reg.Registry;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryException;
import com.melbevan.etis.runtime.j2534.win32.reg.RegistryKey;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceDescriptor;

public class DeviceDescriptorImpl implements DeviceDescriptor {

    /**
     * Value names read from each device's subkey.
     */
    private static final String REG_NAME = "Name";
    private static final String REG_VENDOR = "Vendor";
    private static final String REG_FUNCTION_LIBRARY = "FunctionLibrary";
    /**
     * Full key path that marks the bridge entry; it is compared with equals, so a path differing
     * in case does not match.
     */
    private static final String REG_BRIDGE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\PassThruSupport.04.04\\Ford Motor Company - J2534 64-bit to 32-bit Bridge";
    /**
     * Path segment of the 32-bit registry view on 64-bit Windows; a key path containing it marks
     * the device as needing the bridge.
     */
    private static final String REG_BRIDGE_REQUIRED = "\\Wow6432Node\\";

    private final String uid;
    private final String vendor;
    private final String name;
    private final String functionLibrary;
    private final String platform;
    private final boolean bridge;
    private final boolean bridgeRequired;
    /**
     * Null until setBridgeDeviceDescriptor is called; both constructors start it at null.
     */
    private DeviceDescriptor bridgeDeviceDescriptor;

    public DeviceDescriptorImpl(RegistryKey subKey) throws RegistryException {
        this.uid = subKey.getFullKeyPath();
        this.vendor = (String) subKey.getKeyValue(DeviceDescriptorImpl.REG_VENDOR);
        this.name = (String) subKey.getKeyValue(DeviceDescriptorImpl.REG_NAME);
        this.functionLibrary = (String) subKey.getKeyValue(DeviceDescriptorImpl.REG_FUNCTION_LIBRARY);
        // Both flags are false whenever the 64-bit library is not loaded, whatever the path.
        this.bridge = ((Registry.isWin64LibraryLoaded() && DeviceDescriptorImpl.REG_BRIDGE.equals(this.uid)) ? true
                : false);
        this.bridgeRequired = ((Registry.isWin64LibraryLoaded() && this.uid.contains(DeviceDescriptorImpl.REG_BRIDGE_REQUIRED)) ? true
                : false);
        // For example, a loaded 64-bit library with a path containing \Wow6432Node\ gives "x86",
        // without that segment "x86_64"; when it is not loaded, Registry.getArch() decides.
        this.platform = (Registry.isWin64LibraryLoaded() ? ((this.bridgeRequired) ? "x86" : "x86_64") : Registry
                .getArch());
        this.bridgeDeviceDescriptor = null;
    }

    /**
     * Copies every property of the given descriptor except the function library, which is replaced
     * by the given instance string; the bridge descriptor is not carried over.
     */
    public DeviceDescriptorImpl(DeviceDescriptorImpl bridge, String bridgeFunctionLibraryInstance) {
        this.uid = bridge.getUniqueIdentifier();
        this.vendor = bridge.getVendor();
        this.name = bridge.getName();
        this.functionLibrary = bridgeFunctionLibraryInstance;
        this.platform = bridge.getPlatform();
        this.bridge = bridge.isBridge();
        this.bridgeRequired = bridge.isBridgeRequired();
        this.bridgeDeviceDescriptor = null;
    }

    public String getUniqueIdentifier() {
        return this.uid;
    }

    /**
     * For example, vendor "A" and name "B" give "A - B"; a null part is printed as "null".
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
        return this.bridge;
    }

    public boolean isBridgeRequired() {
        return this.bridgeRequired;
    }

    public DeviceDescriptor getBridgeDeviceDescriptor() {
        return this.bridgeDeviceDescriptor;
    }

    void setBridgeDeviceDescriptor(DeviceDescriptor bridgeDeviceDescriptor) {
        this.bridgeDeviceDescriptor = bridgeDeviceDescriptor;
    }

}
