package com.melbevan.etis.runtime.services.vehicle.comms.gds.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * <h1>Request Routine Result By Local Id</h1>
 * <p>
 * The purpose of this service is to allow the DIM to request the results from
 * a specific routine control method defined in the vehicle's operating system.
 * </p>
 * 
 * 
 */
@ServiceID ( 0x33 )
public interface RequestRoutineResultsByLocalId extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.requestRoutineResultsByLocalId().request( ... );
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param routine
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request( Routine routine )
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @param routine
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest( Routine routine )
			throws DiagnosticServerException, VciDeviceException;
}
