/*
 * Maps diagnostic negative response codes to enum constants, and from a constant to a new
 * exception object. The static map is filled once from values() when the enum is initialised,
 * keyed by each constant's code. getExceptionInstanceForNRC is the full path. It checks the code
 * with isValidForNRC and looks up the constant. Then getExceptionInstance loads the class in this
 * package whose simple name equals the constant's name and calls its public no-argument
 * constructor. Any failure along that path is logged and rethrown as DiagnosticServerException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum class for initializing the map for getting exception instance
 */
public enum GDSExceptionEnum {

	/**
	 * Each constant holds a code, a mnemonic and a description. Its name must equal the simple
	 * name of a GDSException subclass in PACKAGE, because getExceptionInstance builds the class
	 * name from it. Renaming a constant without its class makes lookups for that code fail.
	 */
	GeneralRejectException(0x10, "GR",
			"This response code indicates that the requested action has been rejected by the server."),
	ServiceNotSupportedException(0x11, "SNS",
			"This response code indicates that the requested action will not be taken because the server does not support the requested service."),
	SubFunctionNotSupportedInvalidFormatException(0x12, "SFNS-IF",
			"This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message."),
	ConditionsNotCorrectOrRequestSequenceErrorException(0x22, "CNCORSE",
			"This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met."),
	RoutineNotCompleteException(0x23, "RNC",
			"This response code indicates that the request message was properly received by the server (ECU) and the routine, which has been initiated by the request message is already in process, but not yet completed."),
	RequestOutOfRangeException(0x31, "ROOR",
			"This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid."),
	SecurityAccessDeniedSecurityAccessRequestException(0x33, "SAD-SAR",
			"This response code indicates that the requested action will not be taken because the server\u00e2\u20ac\u2122s security strategy has not been satisfied by the client."),
	InvalidKeyException(0x35, "IK",
			"This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server\u00e2\u20ac\u2122s memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."),
	ExceedNumberOfAttemptsException(0x36, "ENOA",
			"This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server\u00e2\u20ac\u2122s security strategy will allow."),
	RequiredTimeDelayNotExpiredException(0x37, "RTDNE",
			"This response code indicates that the requested action will not be taken because the client\u00e2\u20ac\u2122s latest attempt to gain security access was initiated before the server\u00e2\u20ac\u2122s required timeout period had elapsed."),
	DownloadNotAcceptedException(0x40, "DNA",
			"This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions"),
	ImproperDownloadTypeException(0x41, "IDT",
			"This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of download being attempted."),
	CanNotDownloadToSpecifiedAddressException(0x42, "CNDTSA",
			"This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the download as being available."),
	CanNotDownloadNumberOfBytesRequestedException(0x43, "CNDNOBR",
			"This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available."),
	UploadNotAcceptedException(0x50, "UNA",
			"This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished due to some fault conditions."),
	ImproperUploadTypeException(0x51, "IUT",
			"This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of upload being attempted."),
	CanNotUploadFromSpecifiedAddressException(0x52, "CNUFSA",
			"This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available."),
	CanNotUploadNumberOfBytesRequestedException(0x53, "CNUNOBR",
			"This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available."),
	TransferSuspendedException(0x71, "TS",
			"This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted."),
	TransferAbortedException(0x72, "TA",
			"This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later."),
	IllegalAddressInBlockTransferException(0x74, "IAIBT",
			"This response code indicates that the starting address included in a request message is either out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason."),
	IllegalByteCountInBlockTransferException(0x75, "IBCIBT",
			"This response code indicates that the number of data bytes included in the request message is either more than the request message can accommodate, requires more memory than is available at the requested starting address, or cannot be handled by the software."),
	IllegalBlockTransferTypeException(0x76, "IBTT",
			"This response code indicates that the transferRequestParameter(s) included in the transferData request message is (are) not valid for this application."),
	BlockTransferDataChecksumErrorException(0x77, "BTDCE",
			"This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value."),
	RequestCorrectlyReceivedResponsePendingException(0x78, "RCRRP",
			"This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this."),
	IncorrectByteCountDuringBlockTransferException(0x79, "IBCDBT",
			"This response code indicates that the number of data bytes that was expected to be sent was not the same as the number of data bytes received."),
	ServiceNotSupportedInActiveDiagnosticModeException(0x80, "SNSIADM",
			"This response code indicates that the requested action will not be taken because the server (ECU) does not support the requested service in the diagnostic mode (session) currently active.");

	private static final Logger LOG = LoggerFactory.getLogger(GDSExceptionEnum.class);
	

	/**
	 * Built after every constant exists, because Java creates enum constants before the other
	 * static fields, so values() is complete here. The map is wrapped read-only, and lookups
	 * autobox the int code: 0x35 gives key 53 and InvalidKeyException.
	 */
	private static final Map<Integer, GDSExceptionEnum> nrcMap = Collections
			.unmodifiableMap(initialiseNRCMap());

	/**
	 * Static, so getProtocol returns the same value for every constant.
	 */
	private static String protocol = "GDS"; 
	
	/**
	 * Prefix joined to a constant's name to form the fully qualified class name; the trailing dot
	 * is needed so the name parts do not run together.
	 */
	private static final String PACKAGE = "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.";
	private int nrcCode;
	private String mnemonic;
	private String description;

	private GDSExceptionEnum(int code, String mnemonic, String description) {
		this.nrcCode = code;
		this.mnemonic = mnemonic;
		this.description = description;

	}

	/**
	 * put keeps only the last constant for a code, so a repeated code would silently hide the
	 * earlier constant. The codes listed above are all distinct.
	 */
	private static Map<Integer, GDSExceptionEnum> initialiseNRCMap() {
		Map<Integer, GDSExceptionEnum> map = new HashMap<Integer, GDSExceptionEnum>();

		for (GDSExceptionEnum nrcExceptionEnum : values()) {
			map.put(nrcExceptionEnum.getNRCCode(), nrcExceptionEnum);
		}

		return map;
	}

	public int getNRCCode() {
		return nrcCode;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	/**
	 * Returns the enum's own copy of the description, which is held apart from the DESCRIPTION
	 * constant in each exception class.
	 */
	public String getDescritpion() {
		return description;
	}

	public String getProtocol() {
		return protocol;
	}

	/**
	 * Each call creates a new exception. A null argument fails with NullPointerException at
	 * toString. The loaded class needs a public no-argument constructor and must be a
	 * GDSException; otherwise a reflective exception or a ClassCastException reaches the caller.
	 */
	public static GDSException getExceptionInstance(
			GDSExceptionEnum exception) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		// toString is not overridden here, so it yields the constant name: GeneralRejectException
		// gives PACKAGE followed by GeneralRejectException.
		String className = PACKAGE + exception.toString();
		Class<?> clazz = Class.forName(className);
		return (GDSException) clazz.getConstructor().newInstance();
	}

	/**
	 * Returns null for a code that has no constant, such as 0x13.
	 */
	public static GDSExceptionEnum getExceptionEnumFromNRC(int nrcCode) {
		return nrcMap.get(nrcCode);
	}

	/**
	 * True only for codes listed in the constants: 0x78 gives true and 0x13 gives false.
	 */
	public static boolean isValidForNRC(int nrcCode) {
		if(nrcMap.containsKey(nrcCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the exception rather than throwing it, which leaves the throw to the caller; the
	 * GDSException built here is accepted by the declared return type.
	 */
	public static DiagnosticProtocolException getExceptionInstanceForNRC(int nrc) throws DiagnosticServerException {
		
		// Checking first gives unknown codes their own message. Without it, a null constant would
		// reach getExceptionInstance and fail inside the try with the generic message instead.
		if(!isValidForNRC(nrc)) {
			LOG.error("NRC lookup failed : NRC not found");
			throw new DiagnosticServerException("NRC lookup failed : NRC not found");
		}
		
		GDSExceptionEnum ex = getExceptionEnumFromNRC(nrc);
		
		// Catches every reflective failure and ClassCastException and wraps it with the cause
		// attached, so callers only need to handle DiagnosticServerException.
		try {
			return 	getExceptionInstance(ex);
		}catch(Exception e) {
			LOG.error("Failed to get exception instance");
			throw new DiagnosticServerException("Failed to get exception instance", e);
		}
		
	}
}
