package com.melbevan.etis.runtime.services.vehicle.comms.gds.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

import java.util.Map;

/**
 * <h1>Stop Routine By Local Id</h1>
 * <p>
 * The purpose of this service is to allow the DIM to stop an active routine.
 * This service will only function if the vehicle's operating system supports
 * the stop routine function.
 * </p>
 * 
 * 
 */
@ServiceID ( 0x32 )
public interface StopRoutineByLocalId extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.stopRoutineByLocalId().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param routine
	 * @param parameters
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request( Routine routine,
			Map<SubField, Object> parameters ) throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @param routine
	 * @param parameters
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest( Routine routine,
			Map<SubField, Object> parameters ) throws DiagnosticServerException, VciDeviceException;
}
