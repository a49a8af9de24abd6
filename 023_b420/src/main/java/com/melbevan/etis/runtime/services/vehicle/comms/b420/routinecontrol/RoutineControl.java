/*
 * Declares the three sub-functions of the RoutineControl service, each tied by annotation to its
 * sub-function id under service 0x31. Each method takes the routine and a map from routine control
 * option sub fields to their values. Each returns a transaction result whose response maps every
 * routine parameter to its value.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.b420.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

import java.util.Map;

/**
 * B420 RoutineControl (0x31): start, stop and request the results of a routine, each with routine
 * control option values; the response is keyed by routine parameter.
 */
@ServiceID(0x31)
public interface RoutineControl extends ISO14229Service {

    /**
     * These constants feed the SubFunctionID annotations below, so changing one changes the
     * sub-function id bound to that method.
     */
    int SUBFUNCTION_ID_START = 0x01;
    int SUBFUNCTION_ID_STOP = 0x02;
    int SUBFUNCTION_ID_REQUEST_RESULTS = 0x03;

    /**
     * Starts the routine, with the option map supplying values for the routine's control option
     * sub fields.
     */
    @SubFunctionID(SUBFUNCTION_ID_START)
    TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStart(Routine routine,
            Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException;

    /**
     * Stops the routine, with the same arguments and response shape as routineStart.
     */
    @SubFunctionID(SUBFUNCTION_ID_STOP)
    TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStop(Routine routine,
            Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException;

    /**
     * Requests the routine's results, which are returned keyed by routine parameter as with start
     * and stop.
     */
    @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
    TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(Routine routine,
            Map<SubField, Object> routineControlOption) throws VciDeviceException, DiagnosticServerException;
}
