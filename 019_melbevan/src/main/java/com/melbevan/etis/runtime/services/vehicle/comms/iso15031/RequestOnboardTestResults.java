package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.transaction.SimpleDataResponseObdMode06;

import java.util.List;

/**
 * <p>
 * Retrieves the monitoring test results (<B>OBDMID</B>) of continuously and
 * non-continuously monitored emission-related systems.
 * </p>
 *
 */
@ServiceID(6)
public interface RequestOnboardTestResults extends ISO15031Service {

  	/**
	 * Request supported <B>Test Identifiers (TID)</B>
	 *
	 * @deprecated
	 *
	 * @param obdmids the OBDMIDs to query for supported test identifiers
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing Test Identifiers. Refer to KeyedDataResponse JavaDoc
	 *         for an example for parsing a response.
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 *
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 */
	@Deprecated
	public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupport(
			Short... obdmids) throws DiagnosticServerException, VciDeviceException;

	/**
	 * Request supported <B>OBDMIDs</B>.
	 *
	 * @param pids the PIDs to query for supported OBDMIDs
	 *
	 * @return TransactionResult wrapping the KeyedDataResponse object
	 *         containing the supported OBDMIDs.
	 */
	public TransactionResult<KeyedDataResponse<Short, List<?>>> requestSupportedOBDMIDs(
			Short... pids) throws DiagnosticServerException, VciDeviceException;
	/**
	 * <p>
	 * Return the <B>Test Result (TID)</B> information for the on-board
	 * monitoring test, identified by the specified test value in the
	 * <B>TestId</B> field.
	 * </p>
	 * <p>
	 * TID examples:<br>
	 * $01 = Rich to lean sensor threshold voltage<br>
	 * $21 = Catalyst monitor bank 1<br>
	 * $55 = Fuel system monitor bank 1
	 * </p>
	 *
	 * Note: TransactionResult is contained in an API method:
	 * TransactionResult<T>, where T is an object returned from the data server
	 * request. This following is an example for using the returned
	 * TransactionResult object:
	 *
	 * <pre>
	 * 	TransactionResult<Responses> result = driver.request(&hellip;);
	 * 		&hellip;
	 * 			&hellip;
	 * 				&hellip;
	 * 	Responses responses = result.getResult();
	 * 			&hellip;
	 * 				&hellip;
	 * 					&hellip;
	 * 		Response&lt;ResponseType&gt; response =
	 *        responses.getResponse(&lt;TYPE&gt;);
	 * 							&hellip;
	 * 								&hellip;
	 * 	if (response.isError() || response.is...()) &hellip;
	 * 								&hellip;
	 * 					&hellip;
	 * 				&hellip;
	 * 			&hellip;
	 * if (!result.getResponses()&hellip;) &hellip;
	 * 		&hellip;
	 * 			&hellip;
	 * 				&hellip;
	 * </pre>
	 *
	 * @param obdmidTest request test result for given OBDMID
	 *
	 * @deprecated
	 *
	 * @return TransactionResult wrapping the Responses object containing the
	 *         requested <B>Test Data/Results value</B>.
	 * @exception GeneralDataServiceException if a data object does not
	 *            conform to the ISO-14229 UDS specification. (i.e. <B>DID</B>
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 *
	 */
	@Deprecated
	public TransactionResult<KeyedDataResponse<NamedEntity, List<TestResult>>> request(
			NamedEntity obdmidTest) throws DiagnosticServerException,
					VciDeviceException;

	/**
	 * <p>
	 * Return the <B>Test Result (TID)</B> information for the on-board
	 * monitoring test, identified by the specified test value in the
	 * <B>TestId</B> field.
	 * </p>
	 * <p>
	 * TID examples:<br>
	 * $01 = Rich to lean sensor threshold voltage<br>
	 * $21 = Catalyst monitor bank 1<br>
	 * $55 = Fuel system monitor bank 1
	 * </p>
	 *
	 * Note: TransactionResult is contained in an API method:
	 * TransactionResult<T>, where T is an object returned from the data server
	 * request. This following is an example for using the returned
	 * TransactionResult object:
	 *
	 * <pre>
	 * 	TransactionResult<Responses> result = driver.request(&hellip;);
	 * 		&hellip;
	 * 			&hellip;
	 * 				&hellip;
	 * 	Responses responses = result.getResult();
	 * 			&hellip;
	 * 				&hellip;
	 * 					&hellip;
	 * 		Response&lt;ResponseType&gt; response =
	 *        responses.getResponse(&lt;TYPE&gt;);
	 * 							&hellip;
	 * 								&hellip;
	 * 	if (response.isError() || response.is...()) &hellip;
	 * 								&hellip;
	 * 					&hellip;
	 * 				&hellip;
	 * 			&hellip;
	 * if (!result.getResponses()&hellip;) &hellip;
	 * 		&hellip;
	 * 			&hellip;
	 * 				&hellip;
	 * </pre>
	 *
	 * @param obdmid request test result for given OBDMID
	 *
	 * @return TransactionResult wrapping the Responses object containing the
	 *         requested <B>Test Data/Results value</B>.
	 * @exception GeneralDataServiceException if a data object does not
	 *            conform to the ISO-14229 UDS specification. (i.e. <B>DID</B>
	 *            size > 24 bits)
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 */
	public TransactionResult<SimpleDataResponseObdMode06<OnboardTestResult>> request(Did obdmid)
			throws DiagnosticServerException, VciDeviceException;
}
