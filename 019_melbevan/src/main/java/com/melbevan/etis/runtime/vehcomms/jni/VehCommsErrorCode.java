package com.melbevan.etis.runtime.vehcomms.jni;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Status codes returned as plain ints by the native VehComms library, each paired with its numeric
 * code. getEquivalentErrorCode maps a raw int back to a constant, and getJ2534ErrorCode maps a
 * constant onto the J2534 ErrorCode set.
 */
public enum VehCommsErrorCode
{
    DLL_OK(0), // Returns when the requested operation performed properly
    DLL_HW_NOT_PRESENT(1), // Returns when the Single Board or Multiboard is not plugged to the USB port
    DLL_HW_NOT_CONNECTED(2), // Returns when the Single Board or Multiboard is not connected
    DLL_INVALID_PROTOCOL(3), // Returns when a Frame is received with invalid protocol
    DLL_NO_FRAME_EXTRACTED(4), // Returns when both frame lists are empty
    DLL_FLAG_MESSAGE_ERROR(5),// Returns when unknown flag values received in a packet
    DLL_INVALID_LENGTH(6), // Returns when a transmitted frame has length value
// beyond the allowed range
    DLL_INVALID_SEQNUM(7), // Returns when a transmitted frame has invalid sequence number
    DLL_INVALID_DLC(8), // Returns when a transmitted frame has invalid data length code
// value
    DLL_INVALID_IDSIZE(9), // Returns when a transmitted frame has invalid larger ID size
    DLL_NULL_POINTER(10), // Returns when a NULL pointer passed
    DLL_FUNCTIONAL_TX_MSG_TOOLONG(11), // Returns when a functional message is greater than size 6
    DLL_INVALID_CHANNELNUM(12), // Returns an invalid channel number
    DLL_NO_INIT_ACCESS(13), // Returns when a user undiscovers the MIM
    DLL_DIVIDE_BY_ZERO(14), // Returns when divide by zero detected
    DLL_INSUFFICIENT_MEMORY(15), // Returns when failed to allocate memory:
    DLL_J2534_FINDINTERFACE_ERR(16), // Error occured in H_2534::FindInterface(). See
// log file for details
    DLL_J2534_LOADAPI_ER(17), // Error occurred in H_2534::Load_APIs(). See log file
// for details
    DLL_J2534_INVALID_PERIODICMSGID (18), // Returns, when J2534 port is used, if the PeriodicMsgID used is invalid 
    DLL_J2534_INVALID_PERIODICMSGHANDLE (19), // Returns, when J2534 port is used, if the PeriodicMsgHandle used is invalid 
    DLL_INVALID_CAN_FD_TX_DL(20), // Returns when user tries to send frame with invalid length (between 9 and 20 bytes) to CAN-FD channel
    DLL_CAN_FD_NOT_SUPPORTED(22), // Returns when user tries to open CAN-FD channel with device which does not support CAN-FD protocol
    DLL_INVALID_FRAME_DATA_SIZE(23), // Returns when user tries to send invalid frame  data array size.
    DLL_INVALID_STMIN(24), // Returns when user tries to pass STMIN outside the range 0x00 - 0x7F, 0xF1 - 0xF9
    DLL_NOT_INITIALIZED(25), // Returns when user function call is inconsistent with the last requested IOCTL_INIT (Initialize/Uninitialized state)
    DLL_INVALID_HW_TYPE(26), // Returns when user tries to use an incorrect HW type for initialize Command
    DLL_INVALID_DEVICE_INDEX(27), // Returns when user tries to use an incorrect hardware instance
    DLL_INVALID_CHANNEL_INDEX(28), // Returns when user tries to use an incorrect channel instance
    DLL_UNABLE_TO_CREATE_PORT(29), // Returns when the platform can not create the requested port
    DLL_INVALID_PORT_HANDLE(30), // Returns when user tries to use an incorrect port handle
    DLL_UNABLE_TO_OPEN_PORT(31), // Returns when user tries to open port and the platform returns a failure
    DLL_UNABLE_TO_CLOSE_PORT(32), // Returns when user tries to close port and the platform returns a failure
    DLL_PORT_AREADY_OPENED(33), // Returns when user tries to open an already open port
    DLL_PORT_NOT_OPEN(34), // Returns when user tries perform an operation on a port but the port is not open.    
    DLL_ADDRESS_OUT_OF_RANGE(35), // Returns when an invalid address is used
    DLL_ADDRESS_TYPE_NOT_SUPPORTED(36), // Returns when user tries to use K-line functionality on CAN platform and vice versa
    DLL_PORT_BUSY(37), // Returns when user tries to open a port and the port is busy.
    DLL_INVALID_PARAMETERS(38), // Returns when user tries to Configure parameters to the channel other than Platform configuration list.
    DLL_USER_ALLOCATED_BUFFER_EXCEEDED(39), // Returns when the command user needs to get value from a buffer provided by user that
// has exceeded the expected return data size. if Valid Data has been returned, 
// then it is returned as comeplete array. otherwise blank data is returned.
    DLL_INVALID_PERIODIC_MSG_INDEX(40), // Returns when user tries to stop periodic message with an invalid handle
    DLL_FUNCTION_NOT_SUPPORTED_BY_PORT(41), // Returns when user tries call a function which is not supported by  the platform
// J2534 only, J2534 port only, PASS THRU only
    DLL_INVALID_SOCKET(50), // Returns when user tries an action on an incorrect Socket
// number
    DLL_UNABLE_TO_CONNECT(51), // Returns when attempt to “connect” a TCP socket fails
    DLL_UNABLE_TO_DISCONNECT(52), // Returns when connected TCP socket is closed
// program issues the PORT_CLOSE
// CONNECTION_LOST is returned by
// PORT_CLOSE if the incorrect socket handle is
// specified
    DLL_NO_CONNECTION(53), // “connect” has not been called
// connection lost is returned if this error
// is encountered
    DLL_ETHERNET_TX_FAIL(54), // Returns when socket send fails
// this is handled the same as no
// response to the request
    DLL_CONNECTION_ABORTED(55), // Returns when current TCP connection is activated by peer
//loss is returned if this error is
// encountered
    DLL_INVALID_PROTOCOL_VERSION(70), // Returns when a diagnostic protocol version received different
// from last DLL command issued protocol version sniffed by the 
// DLL
    DLL_INVALID_ACTIVATION_RESPONSE(71), // Returns when an activation response is received with
// invalid length or invalid source address
    DLL_INVALID_DIAG_MSG_RESPONSE(72), // Returns when diagnostic message response received with
// invalid length / incorrect network request DA and SA
    // NACK's sent by a ECU
    DLL_NACK_INVALID_SOURCE_ADDRESS(73), // ERROR see log file for specific NACK info
    DLL_NACK_UNKNOWN_TARGET_ADDRESS(74), // ERROR see log file for specific NACK info
    DLL_NACK_DIAG_MESSAGE_TOOL_LARGE(75), // ERROR see log file for specific NACK info
    DLL_NACK_OUT_OF_MEMORY(76), // ERROR see log file for specific NACK info
    DLL_NACK_TARGET_UNREACHABLE(77), // ERROR see log file for specific NACK info
    DLL_NACK_UNKNOWN_NETWORK(78), // ERROR see log file for specific NACK info
    DLL_NACK_TRANSPORT_PROTOCOL_ERROR(79), // ERROR see log file for specific NACK info
    DLL_NACK_UNKNOWN(80), // ERROR see log file for specific NACK info
    
    DLL_GENERIC_DOIP_NACK_RECEIVED(81), // ERROR see log file for specific NACK info
    
    DLL_NO_RESPONSE(100), // ERROR if a response is expected but not received 
    
    DLL_BUFFER_EMPTY(101), // Returns when there is no data in the Rx Buffer
    DLL_BUFFER_ALREADY_EXISTS(102), // Returns when Rx Thread already exists and an attempt is made to create another
    DLL_NACK06_RETRY_EXCEEDED(103), // Returned when the send_receive retry count is exceeded on a nack 06
    DLL_DISCONNECT_DID_NOT_OCCUR(104), // Returned when the function expectDisconnect() fails to detect a disconnect
    DLL_DISCONNECT_OCCURRED(105), // Returned when expectDisconnect() detects a disconnect
    DLL_DISCONNECT_OCCURRED_FAILED_TO_RECONNECT (106), // Returned when expectDisconnect() detects a disconnect and no valid TCP connection could be reestablished within timeout
    DLL_DISCONNECT_OCCURRED_SUCCESSFUL_RECONNECT (107),// Returned when expectDisconnect() detects a disconnect and a valid TCP connection could be reestablished within timeout
    DLL_TCP_RECONNECT_IN_PROGRESS(108), // Returned when any of the APIs are called while an ReconnectThread is interrupting it
    DLL_TCP_CONNECTION_IS_ACTIVE (109), // Returned when TCP connection is alive.    
    DLL_TCP_CONNECTION_IS_NOT_ACTIVE (110), // Returned when TCP connection is not alive.    
    DLL_NACK06_RECEIVED_WITH_NO_RETRIES_ATTEMPTED (111), // Returned when the send_receive retry count is set to 0 and a nack 06 is received
    DLL_ERROR_SETTING_UDP_SOCKET_IP_ADDRESS (112),//Returned when the DUT's IP address fails to get created
    DLL_NACK_TARGET_BUSY(113), // Error returned when target is busy

    /**
     * Catch-all failure code, 0xFF (255). It is also the only constant given an explicit J2534
     * mapping to ERR_FAILED.
     */
    DLL_FAIL(0xFF);

    /**
     * values() returns a fresh array on each call, so it is cached once here and reused to size
     * and fill the lookup maps.
     */
    private static final VehCommsErrorCode[] ALL_CODES = values();

    private static final Map<Integer, VehCommsErrorCode> CODES;
    private static final Map<String, VehCommsErrorCode> CODES_BY_NAME;
    /**
     * Only the constants put into this map in the static block have a specific J2534 equivalent.
     * Every other constant falls back to ERR_FAILED in getJ2534ErrorCode.
     */
    private static final Map<com.melbevan.etis.runtime.vehcomms.jni.VehCommsErrorCode, ErrorCode> J2534_CODES;

    static {
        CODES = new HashMap<>(ALL_CODES.length);
        CODES_BY_NAME = new HashMap<>(ALL_CODES.length);
        J2534_CODES = new HashMap<>(ALL_CODES.length);
        // Each code and each name must be unique. A duplicate would make the later constant
        // silently replace the earlier one in the map.
        for (final VehCommsErrorCode instance : ALL_CODES) {
            CODES.put(instance.code, instance);
            CODES_BY_NAME.put(instance.name(), instance);
        }

        // Several DLL codes collapse onto one J2534 code. For example, DLL_HW_NOT_PRESENT (1) and
        // DLL_HW_NOT_CONNECTED (2) both become ERR_DEVICE_NOT_CONNECTED, so the reverse mapping
        // cannot be recovered.
        J2534_CODES.put(DLL_OK, ErrorCode.STATUS_NOERROR);
        J2534_CODES.put(DLL_HW_NOT_PRESENT, ErrorCode.ERR_DEVICE_NOT_CONNECTED);
        J2534_CODES.put(DLL_HW_NOT_CONNECTED, ErrorCode.ERR_DEVICE_NOT_CONNECTED);
        J2534_CODES.put(DLL_INVALID_PROTOCOL, ErrorCode.ERR_INVALID_PROTOCOL_ID);
        J2534_CODES.put(DLL_INVALID_CHANNELNUM, ErrorCode.ERR_INVALID_CHANNEL_ID);
        J2534_CODES.put(DLL_CAN_FD_NOT_SUPPORTED, ErrorCode.ERR_INVALID_PROTOCOL_ID);
        J2534_CODES.put(DLL_INVALID_DEVICE_INDEX, ErrorCode.ERR_INVALID_DEVICE_ID);
        J2534_CODES.put(DLL_INVALID_CHANNEL_INDEX, ErrorCode.ERR_INVALID_CHANNEL_ID);
        J2534_CODES.put(DLL_PORT_BUSY, ErrorCode.ERR_DEVICE_IN_USE);
        J2534_CODES.put(DLL_INVALID_PARAMETERS, ErrorCode.ERR_INVALID_IOCTL_VALUE);
        J2534_CODES.put(DLL_USER_ALLOCATED_BUFFER_EXCEEDED, ErrorCode.ERR_BUFFER_OVERFLOW);
        J2534_CODES.put(DLL_INVALID_PROTOCOL_VERSION, ErrorCode.ERR_INVALID_PROTOCOL_ID);
        // Both NACK codes 74 and 77 and DLL_NO_RESPONSE (100) are reported to J2534 callers as
        // ERR_TIMEOUT.
        J2534_CODES.put(DLL_NACK_UNKNOWN_TARGET_ADDRESS, ErrorCode.ERR_TIMEOUT);
        J2534_CODES.put(DLL_NACK_TARGET_UNREACHABLE, ErrorCode.ERR_TIMEOUT);
        J2534_CODES.put(DLL_BUFFER_EMPTY, ErrorCode.ERR_BUFFER_EMPTY);
        J2534_CODES.put(DLL_FAIL, ErrorCode.ERR_FAILED);
        J2534_CODES.put(DLL_NO_RESPONSE, ErrorCode.ERR_TIMEOUT);
    }

    /**
     * Returns null for any int with no constant, for example 21 or a negative value. Callers must
     * check for null before using the result.
     */
    public static VehCommsErrorCode getEquivalentErrorCode(final int code) {
        return CODES.get(code);
    }

    private final int code;

    VehCommsErrorCode(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never returns null. Constants without an entry in J2534_CODES yield ERR_FAILED.
     */
    public ErrorCode getJ2534ErrorCode() {
        return J2534_CODES.getOrDefault(this, ErrorCode.ERR_FAILED);
    }
}
