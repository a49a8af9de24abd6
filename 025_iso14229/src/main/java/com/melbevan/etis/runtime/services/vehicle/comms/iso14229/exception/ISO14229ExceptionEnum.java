/*
 * Maps ISO 14229 negative response codes (NRCs) to enum constants and, through them, to newly
 * built exception objects. Each constant carries a code, a short mnemonic and a description. Once
 * all constants exist, class initialization builds nrcMap from values(), keyed by code.
 * getExceptionInstanceForNRC is the entry point: it checks the code with isValidForNRC, finds the
 * constant with getExceptionEnumFromNRC, then getExceptionInstance loads the class in this package
 * whose simple name equals the constant's name and calls its public no-argument constructor. An
 * unknown code and any reflective failure both end as DiagnosticServerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumeration for storing all ISO_14229 exceptions and
 * mnemonics.
 */
public enum ISO14229ExceptionEnum {
    /**
     * Each constant is (NRC code, mnemonic, description), and its name doubles as a class name for
     * getExceptionInstance. Renaming a constant without renaming the matching class in this
     * package makes that code fail with ClassNotFoundException, which getExceptionInstanceForNRC
     * wraps. Codes must stay distinct: initializeNRCMap keys on the code, so a repeated code would
     * leave only the later constant in declaration order reachable from getExceptionEnumFromNRC.
     */
    BrakeSwitchNotClosedException(0x8F, "BSNC","For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test."),
    BusyRepeatRequestException(0x21, "BRR","This response code indicates that the server is temporarily too busy to perform the requested operation. In this circumstance, the client shall perform repetition of the identical request message or another request message. The repetition of the request shall be delayed by a time specified in the respective implementation documents."),
    ConditionsNotCorrectException(0x22, "CNC", "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met."),
    EngineIsNotRunningException(0x84, "EINR", "This is required for those actuator tests which cannot be actuated unless the Engine is running. This is different from the RPM too low negative response and shall be allowed."),
    EngineIsRunningException(0x83, "EIR", "This is required for those actuator tests which cannot be actuated while the engine is running. This is different from the RPM too high negative response and needs to be allowed."),
    EngineRunTimeTooLowException(0x85, "ERTTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for engine run time is not met (current engine run time is below a preprogrammed limit)."),
    ExceedNumberOfAttemptsException(0x36, "ENOA", "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the serverâ€™s security strategy will allow."),
    FailurePreventsExecutionOfRequestedActionException(0x26, "FPEORA"," in general supported by each diagnostic service (except the services mentioned above) unless otherwise stated in the data-link-specific implementation document; therefore it is not listed in the list of applicable response codes of the diagnostic services."),
    GeneralProgrammingFailureException(0x72, "GPF", "This response code indicates that the server detected an error when erasing or programming a memory location in the permanent memory device (e.g.Flash Memory)."),
    GeneralRejectException(0x10, "GR", "This response code indicates that the requested action has been rejected by the server."),
    IncorrectMessageLengthOrInvalidFormatException(0x13, "IMLOIF", "This response code indicates that the requested action will not be taken because the length of the received request message does not match the prescribed length for the specified service or because the format of the parameters does not match the prescribed format for the specified service."),
    InvalidKeyException(0x35, "IK", "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the serverâ€™s memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."),
    NoResponseFromSubnetComponentException(0x25, "NRFSC", "This response code indicates that the server has received the request but the requested action could not be performed by the server, as a subnet component which is necessary to supply the requested information did not respond within the specified time."),
    RequestCorrectlyReceivedResponsePendingException(0x78, "RCRRP", "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this."),
    RequestOutOfRangeException(0x31, "ROOR", "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid."),
    RequestSequenceErrorException(0x24, "RSE", "This response code indicates that the requested action will not be taken because the server expects a different sequence of request messages or message to that sent by the client. This may occur when sequence-sensitive requests are issued in the wrong order."),
    RequiredTimeDelayNotExpiredException(0x37, "RTDNE", "This response code indicates that the requested action will not be taken because the clientâ€™s latest attempt to gain security access was initiated before the serverâ€™s required timeout period had elapsed."),
    ResponseTooLongException(0x14, "RTL", "This response code shall be reported by the server if the response to be generated exceeds the maximum number of bytes available by the underlying network layer."),
    RpmTooHighException(0x81, "RPMTH", "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is above a preprogrammed maximum threshold)."),
    RpmTooLowException(0x82, "RPMTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is below a preprogrammed minimum threshold)."),
    SecurityAccessDeniedException(0x33, "SAD", "This response code indicates that the requested action will not be taken because the serverâ€™s security strategy has not been satisfied by the client."),
    ServiceNotSupportedException(0x11, "SNS", "This response code indicates that the requested action will not be taken because the server does not support the requested service."),
    ServiceNotSupportedInActiveSessionException(0x7F, "SNSIAS", "This response code indicates that the requested action will not be taken because the server does not support the requested service in the session currently active. This response code shall only be used when the requested service is known to be supported in another session, otherwise response code SNS (serviceNotSupported) shall be used."),
    ShifterLeverNotInParkException(0x90, "SLNIP", "For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test."),
    SubFunctionNotSupportedException(0x12, "SFNS", "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message."),
    SubFunctionNotSupportedInActiveSessionException(0x7E, "SFNSIAS", "This response code indicates that the requested action will not be taken because the server does not support the requested sub-function in the session currently active. Within the programmingSession, negative response code SFNS (subFunctionNotSupported) may optionally be reported instead of negative response code SNFSIAS (subFunctionNotSupportedInActiveSession). This response code shall only be used when the requested sub-function is known to be supported in another session, otherwise response code SFNS (subFunctionNotSupported) shall be used."),
    TemperatureTooHighException(0x86, "TEMPTH", "This response code indicates that the requested action will not be taken because the server prerequisite condition for temperature is not met (current temperature is above a preprogrammed maximum threshold)."),
    TemperatureTooLowException(0x87, "TEMPTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for temperature is not met (current temperature is below a preprogrammed minimum threshold)."),
    ThrottlePedalTooHighException(0x8A, "TPTH", "This response code indicates that the requested action will not be taken because the server prerequisite condition for throttle/pedal position is not met (current TP/APP is above a preprogrammed maximum threshold)."),
    ThrottlePedalTooLowException(0x8B, "TPTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for throttle/pedal position is not met (current TP/APP is below a preprogrammed minimum threshold)."),
    TorqueConverterClutchLockedException(0x91, "TCCL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for torque converter clutch is not met (current TCC status is above a preprogrammed limit or locked)."),
    TransferDataSuspendedException(0x71, "TDS", "This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted."),
    TransmissionRangeNotInGearException(0x8D, "TRNIG", "This response code indicates that the requested action will not be taken because the server prerequisite condition for being in gear is not met (current transmission range is not in gear)."),
    TransmissionRangeNotInNeutralException(0x8C, "TRNIN", "This response code indicates that the requested action will not be taken because the server prerequisite condition for being in neutral is not met (current transmission range is not in neutral)."),
    UploadDownloadNotAcceptedException(0x70, "UDNA", "This response code indicates that an attempt to upload/download to a serverâ€™s memory cannot be accomplished due to fault conditions."),
    VehicleSpeedTooHighException(0x88, "VSTH", "This response code indicates that the requested action will not be taken because the server prerequisite condition for vehicle speed is not met (current VS is above a preprogrammed maximum threshold)."),
    VehicleSpeedTooLowException(0x89, "VSTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for vehicle speed is not met (current VS is below a preprogrammed minimum threshold)."),
    VoltageTooHighException(0x92, "VTH", "This response code indicates that the requested action will not be taken because the server prerequisite condition for voltage at the primary pin of the server (ECU) is not met (current voltage is above a preprogrammed maximum threshold)."),
    VoltageTooLowException(0x93, "VTL", "This response code indicates that the requested action will not be taken because the server prerequisite condition for voltage at the primary pin of the server (ECU) is not met (current voltage is below a preprogrammed maximum threshold)."),
    WrongBlockSequenceCounterException(0x73, "WBSC", "This return code shall be sent if the server detects an error in the sequence of the blockSequenceCounter.");

    // initialize logger
    private static final Logger LOG = LoggerFactory
            .getLogger(ISO14229ExceptionEnum.class);

    //nrcMap will hold the nrcCode as key and values will be referring to enum values of the class
    private final static Map<Integer, ISO14229ExceptionEnum> nrcMap = Collections.unmodifiableMap(initializeNRCMap());

    /**
     * getExceptionInstance prepends this prefix to a constant's name to form a fully qualified
     * class name, which is why it ends in a dot, e.g. prefix + "InvalidKeyException". It names
     * this enum's own package, so every exception class reached by reflection has to live beside
     * the enum.
     */
    private final static String PACKAGE =
            "com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.";

    /* Class variables */
    private static String protocol = "ISO14229";

    /* Instance variables */
    private int nrcCode;
    private String mnemonic;
    private String description;

    /**
     * Runs once per constant while the enum class initializes, before the static fields declared
     * after the constants (the logger, nrcMap, PACKAGE, protocol) get their values. The values are
     * stored as given, with no check on range or uniqueness.
     */
    ISO14229ExceptionEnum(int code, String mnemonic, String description) {
        this.nrcCode = code;
        this.mnemonic = mnemonic;
        this.description = description;
    }

    /**
     * Create the nrcMap and return the map.
     * @return nrcMap
     */
    private static Map<Integer, ISO14229ExceptionEnum> initializeNRCMap(){
        // Called from the nrcMap field initializer. This works because that field is declared
        // after the constants, so values() already returns all of them. The HashMap is keyed by
        // the boxed code and is only read afterwards, through the unmodifiable wrapper, by
        // getExceptionEnumFromNRC and isValidForNRC.
        Map<Integer, ISO14229ExceptionEnum> map = new HashMap<Integer, ISO14229ExceptionEnum>();
        for(ISO14229ExceptionEnum i : ISO14229ExceptionEnum.values()){
            // put replaces the value for an equal key. With the current distinct codes, each of
            // the 40 constants gets its own entry.
            map.put(i.getCode(), i);
        }
        return map;
    }

    /**
     * Returns the negative response code of this enum value.
     * @return nrcCode
     */
    public int getCode() {
        return nrcCode;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public String getDescritpion() {
        return description;
    }

    /**
     * Every constant returns the same shared static value "ISO14229".
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns an instance of the exception class named after the given
     * enum value that can be used for throwing.
     * @param exception
     * @return ISO14229Exception
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws SecurityException
     */
    public static ISO14229Exception getExceptionInstance(ISO14229ExceptionEnum exception) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException {
        // toString is not overridden in this enum, so it gives the constant's declared name. For
        // the constant InvalidKeyException the result is PACKAGE followed by
        // "InvalidKeyException".
        String className = PACKAGE + exception.toString();
        // Class.forName loads and initializes the class if needed, and throws
        // ClassNotFoundException when no class of that name exists.
        Class<?> clazz = Class.forName(className);
        // getConstructor() finds only a public no-argument constructor, which each exception class
        // here declares; a class without one raises NoSuchMethodException. A class that does not
        // extend ISO14229Exception fails this cast with ClassCastException. Every call creates a
        // new object, so callers never share an exception instance.
        return (ISO14229Exception) clazz.getConstructor().newInstance();
    }

    /**
     * Returns an instance of ISO14229ExceptionEnum
     * @param code
     * @return ISO14229ExceptionEnum
     */
    public static ISO14229ExceptionEnum getExceptionEnumFromNRC(int code) {
        // Returns null for a code with no constant, for example 0x15, which no constant uses.
        // getExceptionInstanceForNRC tests isValidForNRC before calling this, so it never passes
        // null on.
        return nrcMap.get(code);
    }

    /**
     * Returns boolean value when the nrcMap contains key corresponding to the argument
     * @param nrcCode
     * @return boolean
     */
    public static boolean isValidForNRC(int nrcCode) {
        // Same result as a non-null get here, because every value in the map is an enum constant
        // and never null.
        if (nrcMap.containsKey(nrcCode)) {
            return true;
        }
        return false;
    }

    /**
     * Returns an appropriate Diagnostic exception based on nrc code received
     * @param nrc
     * @return DiagnosticProtocolException
     * @throws DiagnosticServerException
     */
    public static DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
            // Unknown codes are turned away before lookup, so getExceptionInstance never receives
            // null. For example, 0x15 is logged and raises DiagnosticServerException with the "NRC
            // not found" message instead of a reflection error.
            if(!isValidForNRC(nrc)){
                LOG.error("NRC lookup failed : NRC not found");
                throw new DiagnosticServerException("NRC lookup failed : NRC not found");
            }
        ISO14229ExceptionEnum ex = ISO14229ExceptionEnum.getExceptionEnumFromNRC(nrc);
        try {
            // Trace for 0x35: the map gives the constant InvalidKeyException, reflection runs new
            // InvalidKeyException(), and that constructor passes 0x35 to ISO14229Exception. The
            // object comes back typed as DiagnosticProtocolException, so ISO14229Exception has to
            // be a subtype of it.
            return ISO14229ExceptionEnum.getExceptionInstance(ex);
        } catch (Exception e) {
            // Catching Exception covers the checked reflection exceptions and also runtime ones
            // such as ClassCastException. An exception thrown inside the target constructor
            // arrives wrapped in InvocationTargetException. All of them are rethrown as
            // DiagnosticServerException with the original kept as the cause.
            LOG.error("Failed to get exception instance");
            throw new DiagnosticServerException("failed to get exception instance", e);
        }
    }
}
