package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This enum holds mapping information between a particular NRC
 * and the corresponding Exception class. The NRC to Enum mapping
 * can be used from here to functionality like matching NRC to all
 * the possible exceptions etc.
 * Also, the Enum object created for a particular NRC can be used
 * to instantiate the corresponding Exception class object using
 * getExceptionInstance() method
 */
public enum ISOExceptionEnum
{
	// @formatter:off
	GeneralRejectException(0x10, "GR", "This response code indicates that the requested action has been rejected by the server."), // 10
	ModeNotSupportedException(0x11, "MNS", "This response code indicates that the requested action will not be taken because the server does not support the requested service."), // 11
	SubFunctionNotSupportedInvaidFormatException(0x12, "SFNS-IF",
			"This response code indicates that the requested action will not be taken because the server does not support "
					+ "the service-specific parameters of the request message."), // 12
	ConditionsNotCorrectOrRequestSequenceErrorException(0x22, "CNCORSE",
			"This response code indicates that the requested action will not be taken because the server "
					+ "prerequisite conditions are not met."), // 22
	RoutineNotCompleteException(0x23, "RNC", "This response code indicates that the request message was properly received by the server (ECU) and the "
			+ "routine, which has been initiated by the request message is already in process, but not yet completed."), // 23
	/**
	 * An empty mnemonic means no short form is defined. Such constants still resolve by code.
	 */
	RequestOutOfRangeException(0x31, "",
			"This return code shall be sent if the transferRequestParameterRecord contains additional control parameters "
					+ "(e.g. additional address information) and this control information is invalid."), // 31
	SecurityAccessDeniedSecurityAccessRequestException(0x33, "SAD-SAR",
			"This response code indicates that the requested action will not be taken because the serverâ€™s "
					+ "security strategy has not been satisfied by the client."), // 33
	InvalidKeyException(0x35, "",
			"This response code indicates that the server has not given security access because the key "
					+ "sent by the client did not match with the key in the serverâ€™s memory. This counts as an attempt "
					+ "to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."), // 35
	ExceedNumberOfAttemptsException(0x36, "",
			"This response code indicates that the requested action will not be taken because the client has unsuccessfully "
					+ "attempted to gain security access more times than the serverâ€™s security strategy will allow."), // 36
	RequiredTimeDelayNotExpiredException(0x37, "",
			"This response code indicates that the requested action will not be taken because the clientâ€™s latest attempt "
					+ "to gain security access was initiated before the serverâ€™s required timeout period had elapsed."), // 37
	DownloadNotAcceptedException(0x40, "", "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be "
			+ "accomplished due to some fault conditions."), // 40
	ImproperDownloadTypeException(0x41, "", "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not support the type of download being attempted."), // 41
	CanNotDownloadToSpecifiedAddressException(0x42, "", "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not recognize the target address for the download as being available."), // 42
	CanNotDownloadNumberOfBytesRequestedException(0x43, "", "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not recognize the number of bytes for the download as being available."), // 43
	UploadNotAcceptedException(0x50, "", "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished "
			+ "due to some fault conditions."), // 50
	ImproperUploadTypeException(0x51, "", "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not support the type of upload being attempted."), // 51
	CanNotUploadFromSpecifiedAddressException(0x52, "", "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not recognize the target address for the upload as being available."), // 52
	CanNotUploadNumberOfBytesRequestedException(0x53, "", "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished "
			+ "because the server (ECU) does not recognize the number of bytes for the upload as being available."), // 53
	TransferSuspendedException(0x71, "",
			"This response code indicates that a data transfer operation was halted due to a fault. The active "
					+ "transferData sequence shall be aborted."), // 71
	TransferAbortedException(0x72, "",
			"This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later."), // 72
	IllegalAddressInBlockTransferException(0x74, "",
			"This response code indicates that the starting address included in a request message is either "
					+ "out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason."), // 74
	IllegalByteCountInBlockTransferException(0x75, "",
			"This response code indicates that the number of data bytes included in the request message is either "
					+ "more than the request message can accommodate, requires more memory than is available at the requested "
					+ "starting address, or cannot be handled by the software."), // 75
	IllegalBlockTransferTypeException(0x76, "",
			"This response code indicates that the transferRequestParameter(s) included in the transferData " + "request message is (are) not valid for this application."), // 76
	BlockTransferDataChecksumErrorException(0x77, "",
			"This response code indicates that the data checksum calculated for the transferData messages does not agree "
					+ "with the expected value."), // 77
	RequestCorrectlyReceivedResponsePendingException(0x78, "",
			"This response code indicates that the request message was received correctly, and that all parameters in the "
					+ "request message were valid, but the action to be performed is not yet completed and the server is not yet ready to "
					+ "receive another request. As soon as the requested service has been completed, the server shall send a positive response "
					+ "message or negative response message with a response code different from this."), // 78
	IncorrectByteCountException(0x79, "IBCDBT",
			"This response code indicates that the number of data bytes that was expected to be "
					+ "sent was not the same as the number of data bytes received."), // 79
	SuccessfullUploadException(0x82, "SU", "This response code indicates that an upload operation was completed successfully."), // 82
	ModuleNotReadyForDownloadException(0x83, "MNRFD", "This response code indicates that the requested action will not be taken because the server (ECU) does not support "
			+ "the requested service in the diagnostic mode (session) currently active."), // 83
	ModuleNotReadyForUploadException(0x84, "MNRFU", "This response code indicates that the requested action will not be taken because the server (ECU) does not support "
			+ "the requested service in the diagnostic mode (session) currently active."); // 84
	// @formatter:on

	private static final Logger LOG = LoggerFactory.getLogger(ISOExceptionEnum.class);

	/**
	 * Built during static initialisation, after every constant exists, so values() is complete
	 * here. Wrapped read-only so lookups can't be altered at runtime.
	 */
	private static final Map<Integer, ISOExceptionEnum> nrcMap = Collections.unmodifiableMap(initialiseNRCMap());

	/**
	 * Shared by every constant, so getProtocol() always returns "ISO" unless this static is
	 * reassigned.
	 */
	private static String protocol = "ISO";
	private int nrcCode;
	private String mnemonic;
	private String description;

	private static final String PACKAGE = "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.";

	/**
	 * Constructor to create the Enum type for particular NRC
	 * 
	 * @param code
	 * @param mnemonic
	 * @param description
	 */
	private ISOExceptionEnum(final int code, final String mnemonic, final String description)
	{
		this.nrcCode = code;
		this.mnemonic = mnemonic;
		this.description = description;
	}

	/**
	 * This method creates a Map with ISO NRC as the Key and corresponding ISOExceptionEnum 
	 * value. once this Map is populated, it can be used by other classes to check whether a 
	 * NRC is valid or not and also to get ISOExceptionEnum corresponding to a NRC.
	 * @return Map of NRC codes to ISOExceptionEnums
	 */
	private static Map<Integer, ISOExceptionEnum> initialiseNRCMap()
	{
		final Map<Integer, ISOExceptionEnum> map = new HashMap<Integer, ISOExceptionEnum>();
		for (final ISOExceptionEnum i : ISOExceptionEnum.values())
		{
			// Keys are the raw NRC bytes, for example 0x78 becomes key 120. A duplicate code would
			// silently overwrite the earlier constant, so each code must stay unique.
			map.put(i.getCode(), i);
		}
		return map;
	}

	/**
	 * 
	 * @return NRC code
	 */
	public int getCode()
	{
		return nrcCode;
	}

	/**
	 * 
	 * @return mnemonic for a particular NRC 
	 */
	public String getMnemonic()
	{
		return mnemonic;
	}

	/**
	 * 
	 * @return error description for a particular NRC
	 */
	public String getDescritpion()
	{
		return description;
	}

	/**
	 * 
	 * @return protocol to which the Enum belongs to
	 */
	public String getProtocol()
	{
		return protocol;
	}

	/**
	 * Method to instantiate a particular Exception object using it's corresponding Enum Object
	 * @param exception
	 * @return object of class ISOException
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 * @throws SecurityException 
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public static ISOException getExceptionInstance(final ISOExceptionEnum exception)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException
	{
		// The class name is this package plus the constant name, so each constant must match an
		// exception class of exactly the same name in this package. Renaming either one breaks the
		// lookup at runtime, not at compile time.
		final String className = PACKAGE + exception.toString();
		final Class<?> clazz = Class.forName(className);

		// This needs a public no-argument constructor. The cast fails with ClassCastException if
		// the class found does not extend ISOException. A null argument fails with
		// NullPointerException when the name is built.
		return (ISOException) clazz.getConstructor().newInstance();
	}

	/**
	 * method to get Enum for a particular NRC 
	 * @param code
	 * @return Enum corresponding to the NRC code
	 */
	public static ISOExceptionEnum getExceptionEnumFromNRC(final int code)
	{
		// Returns null for any code not listed, such as 0x13. Callers should check isValidForNRC
		// first.
		return nrcMap.get(code);
	}

	/**
	 * method to check whether the particular NRC is valid or not
	 * @param nrc
	 * @return boolean stating whether NRC is a valid NRC or not
	 */
	public static boolean isValidForNRC(final int nrc)
	{
		if (nrcMap.containsKey(nrc))
		{
			return true;
		}

		return false;
	}

	/**
	 * Method to get instance of Exception class for corresponding NRC and return it
	 * 
	 * @param nrc
	 * @return instance of corresponding Exception class
	 * @throws DiagnosticServerException
	 *             thrown if problem with respect to getting corresponding Exception class instance.
	 */
	public static DiagnosticProtocolException getExceptionInstanceForNRC(final int nrc) throws DiagnosticServerException
	{
		// An unknown NRC is reported as a server-side failure instead of returning null. This way
		// the caller never receives a null exception.
		if (!isValidForNRC(nrc))
		{
			LOG.error("NRC lookup failed : NRC not found");
			throw new DiagnosticServerException("NRC lookup failed : NRC not found");
		}

		final ISOExceptionEnum ex = getExceptionEnumFromNRC(nrc);

		try
		{
			// Every reflection failure, including a class that is missing or misnamed, is rethrown
			// as DiagnosticServerException with the cause kept.
			return getExceptionInstance(ex);
		}
		catch (final Exception e)
		{
			// @formatter:off
			LOG.error("Failed to get exception instance");
			throw new DiagnosticServerException("failed to get exception instance", e);
			// @formatter:on
		}
	}
}
