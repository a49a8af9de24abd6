/*
 * Connects Java callers to a native vehicle-communications library through the VehCommsInterface
 * contract. A static initializer picks a set of native libraries by processor architecture and
 * loads them in a fixed order. If loading fails, it records the failure instead of throwing. Each
 * public method ending in JNI passes its arguments unchanged to the private native method with the
 * same base name and returns that method's result as is. The class holds no per-instance state, so
 * device, port and timing state is reached through the int handles given to the native code.
 * initializeJNI must run for the static log method to be registered as the native log sink.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

import com.melbevan.etis.runtime.vci.j2534.api.FloatValue;
import com.melbevan.etis.runtime.vci.j2534.api.IntValue;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsInterface;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehCommsJNI implements VehCommsInterface {
    /**
     * Shared by the static loader, every instance and the static log method, so forwarded native
     * log lines appear under this class's logger name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(VehCommsJNI.class);
    
    /**
     * Base names only: System.loadLibrary turns each into a platform file name, for example
     * vxlapi64 becomes vxlapi64.dll on Windows or libvxlapi64.so on Linux.
     */
    private static final String VEH_COMMS_JNI = "VehCommsJni";
    private static final String VEH_COMMS = "VehComms";
    private static final String VXL_API = "vxlapi";
    private static final String VXL_API_64 = "vxlapi64";
    private static final String VCAND32 = "vcand32";
    
    /**
     * Holds the error from the static load, or null when every load succeeded; it is set once, and
     * only the constructor reads it, for logging.
     */
    private static final Throwable loadLibraryException;
    
    /**
     * Returns true only when os.arch is exactly x86_64 or amd64, so values like x86 or aarch64
     * choose the 32-bit pair. If the property is unset, getArch returns null and equals throws
     * NullPointerException, which the static block catches because this call sits inside its try.
     */
    private static boolean isWin64LibraryLoaded() {
        return getArch().equals("x86_64") || getArch().equals("amd64");
    }
    
    /**
     * Reads the system property on each call, so the two calls in isWin64LibraryLoaded each do
     * their own lookup.
     */
    private static String getArch() {
        return System.getProperty("os.arch");
    }

    static {
        // A local is used because a static final field must be definitely assigned exactly once on
        // every path, and assigning it in both the try and the catch would not compile.
        Throwable e = null;
        try {
            final boolean is64Bit = isWin64LibraryLoaded();
            // Example: os.arch amd64 loads vxlapi64, VehComms, VehCommsJni; os.arch x86 loads
            // vcand32, vxlapi, VehComms, VehCommsJni.
            if(!is64Bit) {
                System.loadLibrary(VCAND32);
                System.loadLibrary(VXL_API);
            } else {
                System.loadLibrary(VXL_API_64);
            }
            // Loads run in the written order, and the first one that throws skips the rest. The
            // success log line is reached only when every library in the chosen set has loaded.
            System.loadLibrary(VEH_COMMS);
            System.loadLibrary(VEH_COMMS_JNI);
            LOG.info("Load VehCommsJNI Library successful (64-bit = {})", is64Bit);
        } catch (final UnsatisfiedLinkError | Exception ex) {
            e = ex;
            // The failure goes both to standard error and to the logger, so it shows even where
            // logging is not configured.
            ex.printStackTrace();
            LOG.error("Load VehCommsJNI Library FAILED", ex);
        }
        // Runs after both paths, so the field is null exactly when no exception was caught.
        loadLibraryException = e;
    }
    
    /**
     * Construction never fails because of a load error; it only logs it. The first call to a
     * native method that was not linked then throws UnsatisfiedLinkError.
     */
    public VehCommsJNI() {
        LOG.debug("VehCommsJNI constructor");
        if (loadLibraryException != null) {
            LOG.info("VehCommsJNI constructor, load library failed");
        }
    }

    @Override
    public String getVersionJNI() {
        // Returns whatever String the native side produces, without checking it.
        return getVersion();
    }

    /**
     * The class name passed to setLogMethod is written in slash-separated internal form, so it
     * must be updated if this class is renamed or moved to another package.
     */
    @Override
    public void initializeJNI() {
        // initialize runs before the log sink is registered, so an exception thrown by it also
        // skips the registration.
        initialize();

        // Native side forwards its log output to the static log(String) method below
        setLogMethod("com/melbevan/etis/runtime/vehcomms/jni/VehCommsJNI", "log");
    }
    
    /**
     * Must stay public and static, take one String and return void, because the native side is
     * given only this class name and the method name "log". The string is concatenated even when
     * debug logging is off.
     */
    public static void log(String message) {
        LOG.debug("[VehComms-JNI] " + message);
    }

    @Override
    public void shutdownJNI() {
        // Called without checking loadLibraryException, like every other delegate here.
        shutdown();
    }

    @Override
    public int detectDevicesJNI(int deviceType, IntValue numDevices) {
        return detectDevices(deviceType, numDevices);
    }

    @Override
    public int initializeDeviceJNI(int deviceType, int deviceIndex) {
        return initializeDevice(deviceType, deviceIndex);
    }

    @Override
    public int setDoIPVersionJNI(int portHandle, int version) {
        return setDoIPVersion(portHandle, version);
    }

    @Override
    public int getDoIPVersionJNI(int portHandle, IntValue version) {
        return getDoIPVersion(portHandle, version);
    }

    @Override
    public int createPortJNI(int deviceType, int deviceIndex, int channelIndex, int portType, IntValue portHandle) {
        return createPort(deviceType, deviceIndex, channelIndex, portType, portHandle);
    }

    @Override
    public int deletePortJNI(int portHandle) {
        return deletePort(portHandle);
    }

    /**
     * The rates go to native code as given; nothing on the Java side checks them.
     */
    @Override
    public int openPortJNI(int portHandle, int arbRate, int dataRate) {
        return openPort(portHandle, arbRate, dataRate);
    }

    @Override
    public int closePortJNI(int portHandle) {
        return closePort(portHandle);
    }

    @Override
    public int setAddressTypeJNI(int portHandle, int addressType) {
        return setAddressType(portHandle, addressType);
    }

    @Override
    public int setTAAndSAJNI(int portHandle, int TA, int SA) {
        return setTAAndSA(portHandle, TA, SA);
    }

    @Override
    public int setTAJNI(int portHandle, int TA) {
        return setTA(portHandle, TA);
    }

    @Override
    public int setSAJNI(int portHandle, int SA) {
        return setSA(portHandle, SA);
    }

    /**
     * The four parts are separate ints passed without range checks, so Java does not hold them to
     * 0–255.
     */
    @Override
    public int setUDPSocketIpAddressJNI(int portHandle, int msb, int msb2, int msb3, int lsb) {
        return setUDPSocketIpAddress(portHandle, msb, msb2, msb3, lsb);
    }

    @Override
    public int setFunctionalAddressJNI(int portHandle, int FA) {
        return setFunctionalAddress(portHandle, FA);
    }

    /**
     * Java bytes are signed, so an octet of 192 is stored in the array as -64; the array goes to
     * native code with its length chosen by the caller.
     */
    @Override
    public int setIPv4AddressJNI(int portHandle, byte[] ipv4Address) {
        return setIPv4Address(portHandle, ipv4Address);
    }

    @Override
    public int createSocketJNI(int portHandle, int ethPortType, int ethTxPortNumber, int ethUDPRxPortNumber) {
        return createSocket(portHandle, ethPortType, ethTxPortNumber, ethUDPRxPortNumber);
    }

    @Override
    public int closeSocketJNI(int portHandle, int ethPortType) {
        return closeSocket(portHandle, ethPortType);
    }

    @Override
    public int tcpConnectJNI(int portHandle) {
        return tcpConnect(portHandle);
    }

    @Override
    public int requestVehicleIDJNI(int portHandle, boolean sendBroadcast) {
        return requestVehicleID(portHandle, sendBroadcast);
    }

    @Override
    public int requestVehicleIDWithVINJNI(int portHandle, String vid, boolean sendBroadcast) {
        return requestVehicleIDWithVIN(portHandle, vid, sendBroadcast);
    }

    @Override
    public int requestVehicleIDWithEIDJNI(int portHandle, byte[] eid, boolean sendBroadcast) {
        return requestVehicleIDWithEID(portHandle, eid, sendBroadcast);
    }

    /**
     * The arrays are handed to native code by reference, so their sizes are set by the caller; the
     * timeout is passed alongside without checks.
     */
    @Override
    public int readVIDDataJNI(int portHandle, IntValue ipAddrSize, byte[] ipAddress, byte[] vin, IntValue logicalAddress, byte[] eid, byte[] gid, IntValue furtherAction, IntValue syncStatus, int timeout) {
        return readVIDData(portHandle, ipAddrSize, ipAddress, vin, logicalAddress, eid, gid, furtherAction, syncStatus, timeout);
    }

    /**
     * This clear method returns void, so it reports no status; readEntityStatusData and
     * readDiagPowerModeData have matching void clear methods.
     */
    @Override
    public void clearVIDDataJNI(int portHandle) {
        clearVIDData(portHandle);
    }

    @Override
    public int routingActivationJNI(int portHandle, int activationType, IntValue doipEntityAddress, IntValue routingActivationRspCode) {
        return routingActivation(portHandle, activationType, doipEntityAddress, routingActivationRspCode);
    }

    @Override
    public int requestEntityStatusJNI(int portHandle) {
        return requestEntityStatus(portHandle);
    }

    @Override
    public int readEntityStatusDataJNI(int portHandle, IntValue ipAddrSize, byte[] ipAddress, IntValue nodeStatus, IntValue maxTCPSockets, IntValue numOpenTCPSockets, IntValue maxDataSize, int timeout) {
        return readEntityStatusData(portHandle, ipAddrSize, ipAddress, nodeStatus, maxTCPSockets, numOpenTCPSockets, maxDataSize, timeout);
    }

    @Override
    public void clearEntityStatusDataJNI(int portHandle) {
        clearEntityStatusData(portHandle);
    }

    @Override
    public int requestDiagPowerModeJNI(int portHandle, boolean sendBroadcast) {
        return requestDiagPowerMode(portHandle, sendBroadcast);
    }

    @Override
    public int readDiagPowerModeDataJNI(int portHandle, IntValue ipAddrSize, byte[] ipAddress, IntValue diagPowerMode, int timeout) {
        return readDiagPowerModeData(portHandle, ipAddrSize, ipAddress, diagPowerMode, timeout);
    }

    @Override
    public void clearDiagPowerModeDataJNI(int portHandle) {
        clearDiagPowerModeData(portHandle);
    }

    /**
     * Both message objects are passed as the caller built them; blocking and ethPortType go
     * through unchanged, and neither is interpreted on the Java side.
     */
    @Override
    public int sendReceiveJNI(int portHandle, VehCommsMessage request, VehCommsMessage response, int timeout, boolean blocking, int ethPortType) {
        return sendReceive(portHandle, request, response, timeout, blocking, ethPortType);
    }

    @Override
    public int startFunctionalTesterPresentJNI(int portHandle, int period) {
        return startFunctionalTesterPresent(portHandle, period);
    }

    @Override
    public int stopFunctionalTesterPresentJNI(int portHandle) {
        return stopFunctionalTesterPresent(portHandle);
    }

    /**
     * The index that comes back through periodicMsgIndex is the value stopPeriodicMsgJNI takes to
     * end that periodic message.
     */
    @Override
    public int startPeriodicMsgJNI(int portHandle, VehCommsMessage periodicMsg, int period, IntValue periodicMsgIndex) {
        return startPeriodicMsg(portHandle, periodicMsg, period, periodicMsgIndex);
    }

    @Override
    public int stopPeriodicMsgJNI(int portHandle, int periodicMsgIndex) {
        return stopPeriodicMsg(portHandle, periodicMsgIndex);
    }

    @Override
    public int sendFunctionalMessageJNI(int portHandle, VehCommsMessage functionalMsg) {
        return sendFunctionalMessage(portHandle, functionalMsg);
    }

    /**
     * The float timing values are passed unchanged; no unit conversion or limit is applied on the
     * Java side.
     */
    @Override
    public int setP2ValuesJNI(int portHandle, float p2, float p2star) {
        return setP2Values(portHandle, p2, p2star);
    }

    @Override
    public int getP2ValuesJNI(int portHandle, FloatValue p2, FloatValue p2star) {
        return getP2Values(portHandle, p2, p2star);
    }
    
    @Override
    public int setP4ValueJNI(int portHandle, int servID, float p4) {
        return setP4Value(portHandle, servID, p4);
    }

    @Override
    public int getP4ValueJNI(int portHandle, int servID, FloatValue p4) {
        return getP4Value(portHandle, servID, p4);
    }

    @Override
    public int setP6ValueJNI(int portHandle, int P6) {
        return setP6Value(portHandle, P6);
    }

    @Override
    public int getP6ValueJNI(int portHandle, IntValue P6) {
        return getP6Value(portHandle, P6);
    }

    @Override
    public int setP6StarValueJNI(int portHandle, float p6Star) {
        return setP6StarValue(portHandle, p6Star);
    }

    @Override
    public int getP6StarValueJNI(int portHandle, FloatValue p6Star) {
        return getP6StarValue(portHandle, p6Star);
    }

    /**
     * The retry count and retry time are forwarded as raw ints, and get21HandlingJNI returns them
     * through two holders.
     */
    @Override
    public int set21HandlingJNI(int portHandle, int busyRetryMaxCount, int busyRetryTimeMs) {
        return set21Handling(portHandle, busyRetryMaxCount, busyRetryTimeMs);
    }

    @Override
    public int get21HandlingJNI(int portHandle, IntValue busyRetryMaxCount, IntValue busyRetryTimeMs) {
        return get21Handling(portHandle, busyRetryMaxCount, busyRetryTimeMs);
    }
    
    /**
     * The boolean setting goes in as a boolean but comes back from getAutoNRC78HandlingJNI through
     * an IntValue holder, so readers see an int.
     */
    @Override
    public int setAutoNRC78HandlingJNI(int portHandle, boolean autoNRC78) {
        return setAutoNRC78Handling(portHandle, autoNRC78);
    }
    
    @Override
    public int getAutoNRC78HandlingJNI(int portHandle, IntValue autoNRC78) {
        return getAutoNRC78Handling(portHandle, autoNRC78);
    }

    /**
     * Separate receive and transmit handles let one port send the functional message while another
     * collects the response.
     */
    @Override
    public int sendReceiveFunctionalMessageJNI(int rxPortHandle, int txPortHandle, VehCommsMessage functionalMsg, VehCommsMessage response, int timeout, int ethPortType) {
        return sendReceiveFunctionalMessage(rxPortHandle, txPortHandle, functionalMsg, response, timeout, ethPortType);
    }

    /**
     * The caller sizes the responses array, and responsesRead is passed alongside it; no length is
     * checked here.
     */
    @Override
    public int sendReceiveFunctionalModeJNI(int portHandle, VehCommsMessage functionalMsg, IntValue responsesRead, VehCommsMessage[] responses, int timeout) {
        return sendReceiveFunctionalMode(portHandle, functionalMsg, responsesRead, responses, timeout);
    }
    
    /**
     * The request message and the extra requestData array are both passed through, so large
     * payloads go to native code without being copied into the message on the Java side.
     */
    @Override
    public int sendLargeReceiveJNI(int portHandle, VehCommsMessage request, byte[] requestData, VehCommsMessage response, int timeout, boolean blocking, int ethPortType) {
        return sendLargeReceive(portHandle, request, requestData, response, timeout, blocking, ethPortType);
    }

    /**
     * Returns void, so a failed attempt to change auto-reconnect cannot be seen from this call.
     */
    @Override
    public void setAutoReconnectJNI(int portHandle, boolean autoReconnect) {
        setAutoReconnect(portHandle, autoReconnect);
    }
    
    /**
     * Returns a plain int status, which, like every status, can be looked up with
     * VehCommsErrorCode.getEquivalentErrorCode.
     */
    @Override
    public int expectDisconnectJNI(int portHandle, int timeout, int retryInterval) {
        return expectDisconnect(portHandle, timeout, retryInterval);
    }

    @Override
    public int getTCPConnectionStatusJNI(int portHandle) {
        return getTCPConnectionStatus(portHandle);
    }

    @Override
    public int reconnectJNI(int portHandle) {
        return reconnect(portHandle);
    }

    /**
     * The native declarations are linked to the loaded libraries by name and signature. Renaming
     * one or changing its parameters breaks that link, which shows up as UnsatisfiedLinkError at
     * its first call, not at load time.
     */
    private native String getVersion();
    private native void initialize();
    private native int setDoIPVersion(int portHandle, int version);
    private native int getDoIPVersion(int portHandle, IntValue version);
    /**
     * Takes the class in slash form and a method name, which initializeJNI supplies.
     */
    private native void setLogMethod(String className, String methodName);

    private native void shutdown();
    private native int detectDevices(int deviceType, IntValue numDevices);
    private native int initializeDevice(int deviceType, int deviceIndex);
    private native int createPort(int deviceType, int deviceIndex, int channelIndex, int portType, IntValue portHandle);
    private native int deletePort(int portHandle);
    private native int openPort(int portHandle, int arbRate, int dataRate);
    private native int closePort(int portHandle);
    private native int setAddressType(int portHandle, int addressType);
    private native int setTAAndSA(int portHandle, int TA, int SA);
    private native int setTA(int portHandle, int TA);
    private native int setSA(int portHandle, int SA);
    private native int setUDPSocketIpAddress(int portHandle, int msb, int msb2, int msb3, int lsb);
    private native int setFunctionalAddress(int portHandle, int FA);
    private native int setIPv4Address(int portHandle, byte[] IPv4Address);
    private native int createSocket(int portHandle, int ethPortType, int ethTxPortNumber, int ethUDPRxPortNumber);
    private native int closeSocket(int portHandle, int ethPortType);
    private native int tcpConnect(int portHandle);
    private native int requestVehicleID(int portHandle, boolean sendBroadcast);
    private native int requestVehicleIDWithEID(int portHandle, byte[] eid, boolean sendBroadcast);
    private native int requestVehicleIDWithVIN(int portHandle, String vid, boolean sendBroadcast);
    private native int readVIDData(int portHandle, IntValue ipAddrSize, byte[] ipAddress, byte[] vin, IntValue logicalAddress, byte[] eid, byte[] gid, IntValue furtherAction, IntValue syncStatus, int timeout);
    private native void clearVIDData(int portHandle);
    private native int requestEntityStatus(int portHandle);
    private native int readEntityStatusData(int portHandle, IntValue ipAddrSize, byte[] ipAddress, IntValue nodeStatus, IntValue maxTCPSockets, IntValue numOpenTCPSockets, IntValue maxDataSize, int timeout);
    private native void clearEntityStatusData(int portHandle);
    private native int routingActivation(int portHandle, int activationType, IntValue doipEntityAddress, IntValue routingActivationRspCode);
    private native int requestDiagPowerMode(int portHandle, boolean sendBroadcast);
    private native int readDiagPowerModeData(int portHandle, IntValue ipAddrSize, byte[] ipAddress, IntValue diagPowerMode, int timeout);
    private native void clearDiagPowerModeData(int portHandle);
    private native int sendReceive(int portHandle, VehCommsMessage request, VehCommsMessage response, int timeout, boolean blocking, int ethPortType);
    private native int startFunctionalTesterPresent(int portHandle, int period);
    private native int stopFunctionalTesterPresent(int portHandle);
    private native int startPeriodicMsg(int portHandle, VehCommsMessage periodicMsg, int period, IntValue periodicMsgIndex);
    private native int stopPeriodicMsg(int portHandle, int periodicMsgIndex);
    private native int sendFunctionalMessage(int portHandle, VehCommsMessage functionalMsg);
    private native int setP2Values(int portHandle, float p2, float p2star);
    private native int getP2Values(int portHandle, FloatValue p2, FloatValue p2star);
    private native int setP4Value(int portHandle, int servID, float p4);
    private native int getP4Value(int portHandle, int servID, FloatValue p4);
    private native int setP6Value(int portHandle, int P6);
    private native int getP6Value(int portHandle, IntValue P6);
    private native int setP6StarValue(int portHandle, float p6Star);
    private native int getP6StarValue(int portHandle, FloatValue p6Star);
    private native int set21Handling(int portHandle, int busyRetryMaxCount, int busyRetryTimeMs);
    private native int get21Handling(int portHandle, IntValue busyRetryMaxCount, IntValue busyRetryTimeMs);
    private native int setAutoNRC78Handling(int portHandle, boolean autoNRC78);
    private native int getAutoNRC78Handling(int portHandle, IntValue autoNRC78);
    private native int sendReceiveFunctionalMessage(int rxPortHandle, int txPortHandle, VehCommsMessage functionalMsg, VehCommsMessage response, int timeout, int ethPortType);
    private native int sendReceiveFunctionalMode(int portHandle, VehCommsMessage functionalMsg, IntValue responsesRead, VehCommsMessage[] responses, int timeout);    
    private native int sendLargeReceive(int portHandle, VehCommsMessage request, byte[] requestData, VehCommsMessage response, int timeout, boolean blocking, int ethPortType);
    /**
     * One of the void natives here, along with initialize, shutdown, setLogMethod and the three
     * clear methods.
     */
    private native void setAutoReconnect(int portHandle, boolean autoReconnect);
    private native int expectDisconnect(int portHandle, int timeout, int retryInterval);
    private native int getTCPConnectionStatus(int portHandle);
    /**
     * Like the other int natives, its result goes straight back through reconnectJNI.
     */
    private native int reconnect(int portHandle);
}
