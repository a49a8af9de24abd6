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
 * <h1>Start Routine By Local Id</h1>
 * <p>
 * Purpose is to allow DIMs and client to start a routine.This is
 * accomplished by specifying a local set of codes that define type of
 * routine.Data can be sent with request to routine to set up specific
 * parameters for that routine.After completing performing instructions
 * reference can be made to results for completion using the {@code
 * RequestRoutineResultsByLocalId}service.
 * </p>
 * 
 * 
 */
@ServiceID ( 0x31 )
public interface StartRoutineByLocalId extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * vci.startRoutineByLocalId().request( ... );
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
	TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request( Routine routine,
			Map<SubField, Object> parameters ) throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @param routine
	 * @param parameters
	 * @return
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest( Routine routine,
			Map<SubField, Object> parameters ) throws DiagnosticServerException, VciDeviceException;
}
