package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcAndStatusRecordListResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcCountResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcExtendedDataRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcKeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSeverityResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotIdentificationResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByRecordNumberResponse;

import java.util.Set;

import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpressionException;

/**
 * Implementation of <b>0x19</b> ReadDTCInformation Service
 * <p>
 * This SID returns different types of DTC information
 * based on the sub-functional ID (SFID).
 * </p>
 *
 */
@ServiceID(25)
public interface ReadDTCInformation extends ISO14229Service {
    public final static int SUBFUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_STATUS_MASK = 0x01;
    /**
     * Several methods share this value: the deprecated list and record variants, the current
     * record list variant, and their byte, Set and async overloads. Each of them is annotated with
     * 0x02. The Java method signature decides which response type is parsed, not the sub-function
     * byte, so changing this value moves all of them together.
     */
    public final static int SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK = 0x02;
    /**
     * Sub-function 0x03 takes no argument. Its method declares XPathExpressionException, so the
     * response is resolved through XPath like the list responses.
     */
    public final static int SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_IDENTIFICATION = 0x03;
    /**
     * Sub-function 0x04 is used by both the Dtc plus failure type overload and the Integer
     * overload. The recordNumber argument is a boxed Byte, so a null is possible at the call site.
     * Only the implementation decides how null is encoded.
     */
    public final static int SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER = 0x04;
    /**
     * Sub-function 0x06 serves both the by-number method and the "andFT" method. The two differ
     * only in how the DTC is identified. The sub-function byte on the wire is identical for both.
     */
    public final static int SUB_FUNCTION_ID_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER = 0x06;
    public final static int SUB_FUNCTION_ID_REPORT_SUPPORTED_DTCS = 0x0A;
    /**
     * Sub-function 0x05 takes only a record number and no DTC. The response carries the record ID,
     * the DTC and its status for each match.
     */
    public final static int SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_RECORD_NUMBER = 0x05;
	/**
	 * Sub-functions 0x07 and 0x08 take the severity mask as a boxed Short rather than a byte. A
	 * caller can therefore pass values outside a single byte, and how they are narrowed is left to
	 * the implementation. Both this constant and 0x08 end in _RECORD, unlike their method doc
	 * headings.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_SEVERITY_MASK_RECORD = 0x07;
	/**
	 * Sub-function 0x08 returns DtcSeverityResponse, which holds severity, functional unit, DTC
	 * and status for each DTC matching the mask.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_DTC_BY_SEVERITY_MASK_RECORD = 0x08;
	/**
	 * Sub-function 0x09 takes a Dtc object, and its method is the only one here that also throws
	 * MdxResolutionException. That exception arises from resolving the Dtc before anything is
	 * sent.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_SEVERITY_INFORMATION_OF_DTC = 0x09;
	/**
	 * Sub-functions 0x0B through 0x0E take no parameters. Each one returns at most the single DTC
	 * the server reports for that position, yet it is still parsed as a DtcListWithStatusResponse.
	 * An empty list is a possible result.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_FIRST_TEST_FAILED_DTC = 0x0B;
	/**
	 * Sub-function 0x0C refers to the first DTC confirmed, as opposed to the first to fail a test
	 * under 0x0B.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_FIRST_CONFIRMED_DTC = 0x0C;
	/**
	 * Sub-function 0x0D is the most recent test-failed counterpart of 0x0B.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_MOST_RECENT_TEST_FAILED_DTC = 0x0D;
	/**
	 * Sub-function 0x0E is the most recent confirmed counterpart of 0x0C.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_MOST_RECENT_CONFIRMED_DTC = 0x0E;
	/**
	 * Sub-functions 0x0F, 0x10 and 0x11 address mirror memory rather than primary memory. They
	 * reuse the same response types as 0x02, 0x06 and 0x01, so a parsed response alone does not
	 * show which memory it came from.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_BY_STATUS_MASK = 0x0F;
	/**
	 * Sub-function 0x10 has the longest name here. It mirrors 0x06, but it takes only an Integer
	 * DTC number and a record, with no failure type overload.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER = 0x10;
	/**
	 * Sub-function 0x11 returns a DtcCountResponse and, like 0x01, declares no XPathException.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_NUMBER_OF_MIRROR_MEMORY_DTC_BY_STATUS_MASK = 0x11;
	/**
	 * The name of this constant reads EMISSIONS_RELATED_BY_DTC, while the method doc heading for
	 * 0x12 reads EmissionsRelatedOBDDTC. The annotation binds by the constant's name, so keep the
	 * spelling as it is when referring to it.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_NUMBER_OF_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK = 0x12;
	/**
	 * Sub-function 0x13 is the list counterpart of the 0x12 count, and its result is parsed as a
	 * DtcListWithStatusResponse.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK = 0x13;
	/**
	 * Sub-function 0x14 is the only one here whose result is a DtcKeyedDataResponse. Its method
	 * takes no mask, so any filtering to counter values is done by the server.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_DTC_FAULT_DETECTION_COUNTER = 0x14;
	/**
	 * Sub-function 0x15 is the highest value defined here. The DTC status in its reply may be
	 * absent, so parsing must tolerate a missing status.
	 */
	public final static int SUB_FUNCTION_ID_REPORT_DTC_WITH_PERMANENT_STATUS = 0x15;

    /**
     * <b>SFID: 0x01</b> ReportNumberOfDTCByStatusMask
     * <p>
     * This sub-function reports the number of DTCs that have matched
     * a client-defined status mask.
     * </p>
     */
    @SubFunctionID(SUBFUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcCountResponse> reportNumberOfDTCByStatusMask(final  Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException;

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each DTC that has matched
     * a client-defined status mask, one DTC per response.
     * </p>
     * @deprecated
     *      Use {{@link ReadDTCInformation#reportDTCAndStatusRecordListByStatusMask(Set)}}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public TransactionResult<DtcListWithStatusResponse> reportDTCByStatusMask(final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException, XPathException;
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each DTC that has matched
     * a client-defined status mask, one DTC per response.
     * </p>
     * @throws XPathException
     * @deprecated
     *      Use {{@link ReadDTCInformation#reportDTCAndStatusRecordListByStatusMask(byte)}}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public TransactionResult<DtcListWithStatusResponse> reportDTCByStatusMask(final byte statusMask) throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCByStatusMask(Set)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public AsyncTransaction<DtcListWithStatusResponse> asyncReportDTCByStatusMask(Set<DtcStatusBit> statusMask);

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCByStatusMask(byte)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public AsyncTransaction<DtcListWithStatusResponse> asyncReportDTCByStatusMask(byte statusMask);
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each DTC that has matched
     * a client-defined status mask, one DTC per response.
     * </p>
     * @deprecated
     *      Use {{@link ReadDTCInformation#reportDTCAndStatusRecordListByStatusMask(Set)}}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each DTC that has matched
     * a client-defined status mask, one DTC per response.
     * </p>
     * @throws XPathException
     * @deprecated
     *      Use {{@link ReadDTCInformation#reportDTCAndStatusRecordListByStatusMask(byte)}}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(final byte statusMask) throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCStatusByStatusMask(Set)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public AsyncTransaction<DtcRecordListWithStatusResponse> asyncReportDTCStatusByStatusMask(Set<DtcStatusBit> statusMask);

    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCStatusByStatusMask(byte)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    public AsyncTransaction<DtcRecordListWithStatusResponse> asyncReportDTCStatusByStatusMask(byte statusMask);
    
    
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each DTC that has matched
     * a client-defined status mask, one DTC per response.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcAndStatusRecordListResponse> reportDTCAndStatusRecordListByStatusMask(final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException, XPathException;
    
    
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Same as {@link #reportDTCAndStatusRecordListByStatusMask(Set)}, with the status mask given as a byte.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcAndStatusRecordListResponse> reportDTCAndStatusRecordListByStatusMask( final byte statusMask ) 
                    throws DiagnosticServerException, VciDeviceException, XPathException;
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCAndStatusRecordListByStatusMask(Set)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    public AsyncTransaction<DtcAndStatusRecordListResponse> asyncReportDTCAndStatusRecordListByStatusMask(Set<DtcStatusBit> statusMask);
    /**
     * <b>SFID: 0x02</b> ReportDTCByStatusMask
     * <p>
     * Asynchronous version of the <b>SFID: 0x02</b> ReportDTCByStatusMask request.
     * </p>
     *
     * @see {@link #reportDTCAndStatusRecordListByStatusMask(byte)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    public AsyncTransaction<DtcAndStatusRecordListResponse> asyncReportDTCAndStatusRecordListByStatusMask(byte statusMask);

    /**
     * <b>SFID: 0x03</b> ReportDTCSnapshotIdentification
     * <p>
     * This sub-function reports a list of all DTCs that have
     * at least one DTC snapshot stored within the server.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_IDENTIFICATION)
    public TransactionResult<DtcSnapshotIdentificationResponse> reportDTCSnapshotIdentification() throws DiagnosticServerException, VciDeviceException, XPathExpressionException;

    /**
     * <b>SFID: 0x04</b> ReportDTCSnapshotRecordByDTCNumber
     * <p>
     * This sub-function report any and all DTC snapshot records for a
     * client-specified DTC and failure type.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER)
    public TransactionResult<DtcSnapshotRecordByDtcNumberResponse> reportDTCSnapshotRecordByDTCNumber(final Dtc dtc, final DtcFailureType failureType, final Byte recordNumber)  throws DiagnosticServerException, VciDeviceException;

    /**
     * <b>SFID: 0x04</b> ReportDTCSnapshotRecordByDTCNumber
     * <p>
     * This sub-function report any and all DTC snapshot records for a
     * client-specified DTC and failure type.
     * </p>
     *
     * @param dtcNumber <code>Integer</code> representing the desired DTC number
     * @param recordNumber <code>Byte</code> representing the desired record numbers
     * @return <code>DtcSnapshotRecordByDtcNumberResponse</code>
     * @throws VciDeviceException   if client side error occurs
     * @throws DiagnosticServerException    if server side error occurs
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER)
    public TransactionResult<DtcSnapshotRecordByDtcNumberResponse> reportDTCSnapshotRecordByDTCNumber(final Integer dtcNumber, final Byte recordNumber)  throws DiagnosticServerException, VciDeviceException;

    /**
     * <b>SFID: 0x04</b> ReportDTCSnapshotRecordByDTCNumber
     * <p>
     * Asynchronous version of the <b>SFID: 0x04</b> ReportDTCSnapshotRecordByDTCNumber request.
     * </p>
     *
     * @see {@link #reportDTCSnapshotRecordByDTCNumber(Dtc, DtcFailureType, Byte)}
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER)
    public AsyncTransaction<DtcSnapshotRecordByDtcNumberResponse> asyncReportDTCSnapshotRecordByDTCNumber(Dtc dtc, DtcFailureType failureType, Byte recordNumber);

    /**
     * <b>SFID: 0x06</b> ReportDTCExtendedDataRecordByDTCNumber
     * <p>
     * This sub-function report any and all DTC extended data records for a
     * client-specified DTC number identified across all failure types.
     * <p>
     *     <b><i>Note:</i></b> You need to use <code>ReportDTCExtendedDataRecordByDTCNumberandFT</code>
     *     rather than this method if you want all of the DTC extended data records pertaining
     *     to an individual failure type.
     * </p>
     * </p>
     *
     * @param dtcNumber <code>Integer</code> representing the desired DTC number
     * @param extendedDataRecord <code>DtcExtendedDataRecord</code> representing the desired record
     * @return <code>DtcExtendedDataRecordByDtcNumberResponse</code>
     * @throws VciDeviceException   if client side error occurs
     * @throws DiagnosticServerException    if server side error occurs
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER)
    public TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> reportDTCExtendedDataRecordByDTCNumber(final Integer dtcNumber, final DtcExtendedDataRecord extendedDataRecord) throws DiagnosticServerException, VciDeviceException;

    /**
     * <b>SFID: 0x06</b> ReportDTCExtendedDataRecordByDTCNumberandFT
     * <p>
     * This sub-function report any and all DTC extended data records for a
     * client-specified DTC number and failure type.
     * </p>
     *
     * @param dtc <code>Dtc</code> representing the desired DTC number
     * @param failureType <code>DtcFailureType</code> representing the desired failure type
     * @param extendedDataRecord <code>DtcExtendedDataRecord</code> representing the desired record
     * @return <code>DtcExtendedDataRecordByDtcNumberResponse</code>
     * @throws VciDeviceException   if client side error occurs
     * @throws DiagnosticServerException    if server side error occurs
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER)
    public TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> reportDTCExtendedDataRecordByDTCNumberandFT(final Dtc dtc, final DtcFailureType failureType, final DtcExtendedDataRecord extendedDataRecord) throws DiagnosticServerException, VciDeviceException;

    /**
     * <b>SFID: 0x0A</b> ReportSupportedDTCs
     * <p>
     *     This sub-function reports the DTC and status for each
     *     DTC that the server supports.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_SUPPORTED_DTCS)
    public TransactionResult<DtcListWithStatusResponse> reportSupportedDTCs() throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * <b>SFID: 0x05</b> ReportDTCSnapshotRecordByRecordNumber
     * <p>
     * This sub-function reports the DTC snapshot record ID, DTC and DTC status
     * for any record number.  This sub-function is an alternative to
     * SFID 0x04 that allows the client to process the DTC snapshots.
     * </p>
     *
     * @param recordNumber <code>Byte</code> representing the desired record number(s)
     * @return <code>DtcSnapshotRecordByRecordNumberResponse</code>
     * @throws VciDeviceException   if client side error occurs
     * @throws DiagnosticServerException    if server side error occurs
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_RECORD_NUMBER)
    public TransactionResult<DtcSnapshotRecordByRecordNumberResponse> reportDTCSnapshotRecordByRecordNumber(final Byte recordNumber) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * <b>SFID: 0x07</b> ReportNumberOfDTCBySeverityMaskRecord
     * <p>
     * This sub-function reports the number of DTCs that have matched
     * a client-defined DTCSeverityMask
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_SEVERITY_MASK_RECORD)
    public TransactionResult<DtcCountResponse> reportNumberOfDTCBySeverityMaskRecord( final Short severityMask ) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * <b>SFID: 0x08</b> ReportDTCBySeverityMask
     * <p>
     * This sub-function reports the DTCSeverity, DTCFunctionalUnit, DTC and DTC status 
     * for each DTC that has matched a client-defined DTCSeverityMask.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_SEVERITY_MASK_RECORD)
    public TransactionResult<DtcSeverityResponse> reportDTCBySeverityMaskRecord( final Short severityMask ) throws VciDeviceException, DiagnosticServerException;
    
    /**
     * <b>SFID: 0x09</b> ReportSeverityInformationOfDTC
     * <p>
     * This sub-function reports the DTCSeverity, DTCFunctionalUnit, DTC and DTC status 
     * for the client-defined DTC.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_SEVERITY_INFORMATION_OF_DTC)
    public TransactionResult<DtcSeverityResponse> reportSeverityInformationOfDTC( final Dtc dtcNumber ) throws MdxResolutionException, DiagnosticServerException, VciDeviceException;
    
    
    /**
     * <b>SFID: 0x0B</b> ReportFirstTestFailedDTC
     * <p>
     * This sub-function reports the DTC and status for the DTC that has first failed during
	 * the DTC fault confirmation procedure of the current operation cycle.
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_FIRST_TEST_FAILED_DTC)
    public TransactionResult<DtcListWithStatusResponse> reportFirstTestFailedDTC() throws DiagnosticServerException, XPathException, VciDeviceException;
    
    /**
     * <b>SFID: 0x0C</b> ReportFirstConfirmedDTC
     * <p>
     * This sub-function reports the DTC and status for the DTC that has first been confirmed during
	 * the last operation cycle.
	 *
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_FIRST_CONFIRMED_DTC)
    public TransactionResult<DtcListWithStatusResponse> reportFirstConfirmedDTC() throws DiagnosticServerException, VciDeviceException, XPathException;
    
    /**
     * <b>SFID: 0x0D</b> ReportMostRecentTestFailedDTC
     * <p>
     * This sub-function reports the DTC and status for the DTC that has most recently failed
	 * during the ECU fault confirmation procedure for the current operation cycle.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_MOST_RECENT_TEST_FAILED_DTC)
    public TransactionResult<DtcListWithStatusResponse> reportMostRecentTestFailedDTC() throws DiagnosticServerException, VciDeviceException, XPathException;
    
    /**
     * <b>SFID: 0x0E</b> ReportMostRecentConfirmedDTC
     * <p>
     * This sub-function reports the DTC and status for the DTC that was most recently been 
     * confirmed during the last operation cycle.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_MOST_RECENT_CONFIRMED_DTC)
    public TransactionResult<DtcListWithStatusResponse> reportMostRecentConfirmedDTC() throws DiagnosticServerException, VciDeviceException, XPathException;
    
    /**
     * <b>SFID: 0x0F</b> ReportMirrorMemoryDTCByStatusMask
     * <p>
     * This sub-function reports the DTC of the mirror memory and status for each DTC that has 
     * matched a client-defined status mask.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcListWithStatusResponse> reportMirrorMemoryDTCByStatusMask( final Set<DtcStatusBit> statusMask ) throws DiagnosticServerException, VciDeviceException, XPathException;
    
    /**
     * <b>SFID: 0x10</b> ReportMirrorMemoryDTCExtendedDataRecordByDTCNumber
     * <p>
     * This sub-function reports any and all DTC extended data records for a client-specified DTC
	 * copy of the mirror memory.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER)
    public TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> reportMirrorMemoryDTCExtendedDataRecordByDTCNumber( final Integer dtcNumber, final DtcExtendedDataRecord extendedDataRecordNumber ) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * <b>SFID: 0x11</b> ReportNumberOfMirrorMemoryDTCByStatusMask
     * <p>
     * This sub-function reports the number of DTCs that matched a client-defined status
	 * mask of all DTCs residing in the copy of the mirror memory.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_NUMBER_OF_MIRROR_MEMORY_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcCountResponse> reportNumberOfMirrorMemoryDTCByStatusMask( final Set<DtcStatusBit> statusMask ) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * <b>SFID: 0x12</b> ReportNumberOfEmissionsRelatedOBDDTCByStatusMask
     * <p>
     * This sub-function reports the number of emissions related OBD DTCs that matched a client-defined
	 * status mask.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_NUMBER_OF_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcCountResponse> reportNumberOfEmissionsRelatedByDTCByStatusMask( final Set<DtcStatusBit> statusMask ) throws DiagnosticServerException, VciDeviceException;
    
    /**
     * <b>SFID: 0x13</b> ReportEmissionsRelatedOBDDTCByStatusMask
     * <p>
     * This sub-function reports the DTC and status for each emissions related OBD DTC that has matched
	 * a client-defined status mask.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK)
    public TransactionResult<DtcListWithStatusResponse> reportEmissionsRelatedOBDDTCByStatusMask( final Set<DtcStatusBit> statusMask ) throws VciDeviceException, DiagnosticServerException, XPathException;
    
    /**
     * <b>SFID: 0x14</b> ReportDTCFaultDetectionCounter
     * <p>
     * This sub-function reports the confirmed DTCs with a Pre-Fault present (value between 01 and 7E)
     * or a Warning Indicator Illuminated (value between 01 and 7F)
     * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_FAULT_DETECTION_COUNTER)
    public TransactionResult<DtcKeyedDataResponse> reportDTCFaultDetectionCounter() throws VciDeviceException, DiagnosticServerException;
    
    /**
     * <b>SFID: 0x15</b> ReportDTCWithPermanentStatus
     * <p>
     * This sub-function reports the ISO15031-5 DTCs and the DTC status (optional) for each DTC that has 
	 * a permanent status.
	 * </p>
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_WITH_PERMANENT_STATUS)
    public TransactionResult<DtcListWithStatusResponse> reportDTCWithPermanentStatus() throws DiagnosticServerException, VciDeviceException, XPathException;
    


}
