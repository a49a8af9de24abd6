package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Several methods share a sub-function ID (0x22, 0x14, 0x04, 0x17). The request is told apart by
 * its arguments, so an overload must not be given another method's signature.
 */
@ServiceID(0x14)
public interface StoredCode extends ISOService
{
    /**
     * Key names for fields in stored code requests and responses. STORED_CODE uses an underscore
     * where the others use hyphens, so it must be looked up exactly as written.
     */
    String PID_REFERENCE = "pid-reference";
    String CODES_DATA = "code-data";
    String STORED_CODE = "stored_code";
    String STORED_CODE_STATUS = "stored-code-status";
    String CODE_VALUE = "code-value";
    String NUMBER_OF_CODES = "number-of-codes";

    /**
     * Request the control unit's requested legislated diagnostic trouble code
     * In: None
     * Out: Requested legislated diagnostic trouble codes
     *
     * @return {@link RequestLegislatedCodesByPIDResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x22)
    TransactionResult<RequestLegislatedCodesByPIDResponse> requestLegislatedCodes()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the control unit's stored legislated diagnostic trouble codes
     * In: None
     * Out: acknowledgment
     *
     * @return {@link ReportStoredCodesResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x03)
    TransactionResult<ReportStoredCodesResponse> reportLegislatedStoredCodes()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Clear all legislated codes
     * In: None
     * Out: positive destination response (Clear Legislated Diagnostic Codes Positive Response)
     *
     * @return {@link ISOResponse} positive destination response
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x14)
    TransactionResult<ISOResponse> clearLegislatedCodes()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Request the control unit's diagnostic trouble codes associated with the ID/address of a PID
     * In: PID address reference
     * Out: Requested user defined diagnostic trouble codes
     *
     * @param pid device identifier of a PID
     * @return response data
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x22)
    TransactionResult<SimpleDataResponse<Byte>> requestStoredCodes(Did pid)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the control unit's diagnostic trouble codes that are associated with the ID/address of a PID
     * In: None
     * Out: Stored (non legislated) diagnostic trouble codes
     *
     * @return {@link ReportStoredCodesResponse}
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x13)
    TransactionResult<ReportStoredCodesResponse> reportStoredCodes()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Clear all control unit's stored diagnostic trouble codes
     * In: None
     * Out: Result
     *
     * @return response
     * @throws VciDeviceException        the VCI device has the problem
     * @throws DiagnosticServerException the diagnostic server has problem
     */
    @SubFunctionID(0x04)
    TransactionResult<ISOResponse> clearAllStoredCodes()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Clear the user defined diagnostic trouble codes of a code group
     * In: None
     * Out: Result
     *
     * @param codeGroup the code group
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x14)
    TransactionResult<ClearCodesResponse> clearStoredCodeGroup(StoredCodeGroup codeGroup)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Clear control unit's user defined diagnostic trouble code of device ID
     * In: None
     * Out: Result
     *
     * @param storedCode device ID
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x14)
    TransactionResult<ClearCodesResponse> clearStoredCode(byte[] storedCode)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Clear control unit's user defined diagnostic trouble code of device ID
     * In: None
     * Out: Result
     *
     * @param storedCode device ID
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    TransactionResult<ClearCodesResponse> clearStoredCode(ByteCollection storedCode)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the control unit's stored diagnostic trouble codes that are associated with the ID/address of a PID, that match the user defined status.
     * In: Number of Status Bytes received (N) User defined status byte (s) 1 … N
     * Out: An interpretation of the received status byte(s) (Requested User Defined DTC Status Byte 1, Requested
     * User Defined DTC Status Byte N)
     *
     * @param codeGroup command request data
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x17)
    TransactionResult<SimpleDataResponse<Byte>> requestStatus(ByteCollection codeGroup)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the current status of a code group
     * In: Code group
     * Out: An interpretation of the received status byte(s)
     *
     * @param codeGroup request data
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x17)
    TransactionResult<SimpleDataResponse<Byte>> requestStoredCodeGroupStatus(StoredCodeGroup codeGroup)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the status of all control unit's stored diagnostic trouble codes
     * In: None
     * Out: An interpretation of the received status byte(s)
     *
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x04)
    TransactionResult<SimpleDataResponse<Byte>> requestAllStoredCodesStatus()
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Report the control unit's user defined diagnostic trouble codes, associated with the ID/address of a PID, that match the supplied status byte
     * In: Status Byte (1)
     * Out: User Defined DTC Number, User Defined DTC Number, User Defined DTC Number, …,User Defined DTC Number
     *
     * @param status status byte
     * @return response
     * @throws VciDeviceException        a problem with vehicle communications
     * @throws DiagnosticServerException a problem within the diagnostic server
     */
    @SubFunctionID(0x18)
    TransactionResult<ReportStoredCodesResponse> requestStoredCodesByStatus(Short status)
            throws VciDeviceException, DiagnosticServerException;
}
