package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

import java.util.List;
import java.util.Map;

/**
 * This service allows for the control of on-board systems, test, and
 * components by making a request of the diagnostic server. The server may
 * accept the request and return an intermediate response and a final response,
 * a final response only, or deny the request.
 *
 */
@ServiceID(8)
public interface RequestControl extends ISO15031Service {

	/**
	 * Service Control Service ID 08 supported PIDs. These PIDs are used to
	 * query supported for the Request Control On-Board System, Test or
	 * Component service. Service Control PIDs will start at <B>C0 hex</B>.
	 *
	 * @param pids a list of PIDs to query for supported PIDs.
	 *
	 * @return TransactionResult wrapping a KeyedDataResponse object containing
	 *         the requested PID(s) and their bits indicating support. Refer to
	 *         KeyedDataResponse JavaDoc for an example for parsing a response.<br/>
	 *         May return null if first argument cannot be resolved.<br>
	 *         May return null if parsing failed.<br>
	 * @exception DiagnosticServerException if an error occurs communicating
	 *            with the diagnostic server.
	 * @exception VciDeviceException if an error occurs communicating with the
	 *            on-board vehicle communications interface device.
	 * @throws IllegalArgumentException if the specified <B>DID</B> argument is
	 *             not valid or null
	 *
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse
	 */
	public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupported(
			Short... pids) throws DiagnosticServerException, VciDeviceException;

	/**
	 * Returns the routine that belongs to the given Test ID (<B>TID</B>).
	 *
	 * @param tid the Test ID of the routine
	 *
	 * @return the routine for the given Test ID
	 */
	public Routine getRoutineByTid(Short tid);

	/**
	 * This method returns a TransactionResult which contains routine information from the server
	 *
	 * @param r routine to be performed
	 * @param mappedInputs inputs to be supplied by the user
	 *
	 *
	 * @return TransactionResult Object
	 */
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request(
			Routine r, Map<SubField, Object> mappedInputs)
					throws DiagnosticServerException, VciDeviceException;

}
