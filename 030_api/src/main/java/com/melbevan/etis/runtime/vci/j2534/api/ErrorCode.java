package com.melbevan.etis.runtime.vci.j2534.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum representing error codes that could be returned from PassThruGetLastError.
 * 
 * 
 */
public enum ErrorCode {

  /** No Error */
  STATUS_NOERROR(0x00L),

  /** A function isn't supported by the vehicle interface device/software */
  ERR_NOT_SUPPORTED(0x01L),

  /** A channel ID is invalid/unknown by the vehicle interface device/software */
  ERR_INVALID_CHANNEL_ID(0x02L),

  /** A protocol ID is invalid/unknown by the vehicle interface device/software */
  ERR_INVALID_PROTOCOL_ID(0x03L),

  /** NULL pointer supplied where a valid pointer is required */
  ERR_NULL_PARAMETER(0x04L),

  /** Invalid IOCTL value */
  ERR_INVALID_IOCTL_VALUE(0x05L),

  /** Invalid flag values */
  ERR_INVALID_FLAGS(0x06L),

  /** Undefined error, use PassThruGetLastError for text description */
  ERR_FAILED(0x07L),

  /**
   * The device is not connected. Advise the user that it may be necessary to unplug the VCI device and plug it back in
   * if this behavior continues.
   */
  ERR_DEVICE_NOT_CONNECTED(0x08L),

  /**
   * A timeout occured on the call to ReadMsgs. This will only occur if the number of messages requested cannot be
   * received in the specific time period.
   */
  ERR_TIMEOUT(0x09L),

  /** A message pointer is NULL, invalid or a message structure field is out-of-range. */
  ERR_INVALID_MSG(0x0AL),

  /** ReadMsgs is called with invalid time interval */
  ERR_INVALID_TIME_INTERVAL(0x0BL),

  /** Number of messages requested for read or write exceeds limit */
  ERR_EXCEEDED_LIMIT(0x0CL),

  /** IOCTL message ID is invalid/unknown by the VCI device/software */
  ERR_INVALID_MSG_ID(0x0DL),

  /** Device is currently open */
  ERR_DEVICE_IN_USE(0x0EL),

  /** The ioctlID value is not supported */
  ERR_INVALID_IOCTL_ID(0x0FL),

  /**
   * No messages available for reading. The vehicle interface device doesn't report this error. The user's API is
   * implemented per the standard. In otherwords the API should return this error when no messages are read.
   */
  ERR_BUFFER_EMPTY(0x10L),

  /** Cannot queue messages for transmit to vehicle interface device. */
  ERR_BUFFER_FULL(0x11L),

  /** Buffer overflow has occurred and one or messages were lost. */
  ERR_BUFFER_OVERFLOW(0x12L),

  /**
   * An invalid PIN number was used during a connect.
   */
  ERR_PIN_INVALID(0x13L),

  /**
   * The channel is currently open.
   */
  ERR_CHANNEL_IN_USE(0x14L),

  /**
   * The protocol supplied in the ProtocolID field of the PassThruMsg structure does not match the protocol associated
   * with the Channel ID Parameter.
   */
  ERR_MSG_PROTOCOL_ID(0x15L),

  /** An invalid FilterID was specified in a call to PassThruStopMsgFilter */
  ERR_INVALID_FILTER_ID(0x16L),

  /** No flow control filter set */
  ERR_NO_FLOW_CONTROL(0x17L),

  /** Filter matches an existing filter */
  ERR_NOT_UNIQUE(0x18L),

  /** BaudRate setting is outside the minimum or maximum range */
  ERR_INVALID_BAUDRATE(0x19L),

  /** Device instance pointed to by DeviceID is not in a valid range */
  ERR_INVALID_DEVICE_ID(0x1AL);

  /** List of all error codes */
  private static final ErrorCode[] ALL_CODES = values();
  /** Error codes mapped by the encoded error value */
  private static final Map<Long, ErrorCode> CODES = new HashMap<Long, ErrorCode>(ALL_CODES.length);
  /** Error codes mapped by their enum name */
  private static final Map<String, ErrorCode> CODES_BY_NAME = new HashMap<String, ErrorCode>(ALL_CODES.length);
  static {
    // The maps are built once when the class loads. All codes and names are distinct, so no entry
    // replaces another. A new constant reusing an existing code would overwrite the earlier one in
    // CODES.
    for (ErrorCode instance : ALL_CODES) {
      CODES.put(instance.getCode(), instance);
      CODES_BY_NAME.put(instance.name(), instance);
    }
  }

  /**
   * Return a {@link ErrorCode} for the given value. If there is no error code with that value, then this will return
   * null.
   * 
   * @param code
   *          the error code value.
   * @return the equivalent error enum.
   */
  public static ErrorCode getEquivalentErrorCode(long code) {
    // The long is autoboxed for the lookup. A code outside the table, such as 0x1B, returns null
    // rather than throwing.
    return CODES.get(code);
  }

  /**
   * Parse an enum name into a {@link ErrorCode} instance. This will return null if there is no ErrorCode with the given
   * name.
   * 
   * @param error
   *          the name for the error code.
   * @return the error code enum.
   */
  public static ErrorCode parse(String error) {
    // Matching is by exact, case-sensitive constant name, for example "ERR_TIMEOUT". Any other
    // string, including one with different case, returns null.
    return CODES_BY_NAME.get(error);
  }

  /** The error code that will be returned from the call to getLastError */
  private long code;

  /**
   * Create a new error instance.
   * 
   * @param code
   *          the error code value.
   */
  private ErrorCode(long code) {
    // Each code is kept as a long so it compares directly with the raw values passed to
    // createError and isError.
    this.code = code;
  }

  /**
   * Return the value of the error code for this enum.
   * 
   * @return the error code value.
   */
  public long getCode() {
    return code;
  }

}
