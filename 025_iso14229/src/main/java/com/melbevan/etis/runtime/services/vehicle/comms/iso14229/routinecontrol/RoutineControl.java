/*
 * Declares the ISO 14229 RoutineControl service, 0x31, as four blocking methods and four matching
 * asynchronous ones. Each method is tagged with its sub-function id from the constants below:
 * start, stop or request results. Inputs are a Routine and a map from SubField to Object, and
 * results come back keyed by RoutineParam with RoutineParamValue values. Blocking variants return
 * a TransactionResult and async ones return an AsyncTransaction. Both kinds declare the same two
 * checked exceptions.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.routinecontrol;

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
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

import java.util.Map;

@ServiceID(0x31)
public interface RoutineControl extends ISO14229Service {
    
    /**
     * These are int compile-time constants because annotation arguments must be constant
     * expressions. The values 0x01, 0x02 and 0x03 are the standard start, stop and request-results
     * sub-functions.
     */
    public static final int SUBFUNCTION_ID_START = 0x01;
    public static final int SUBFUNCTION_ID_STOP = 0x02;
    public static final int SUBFUNCTION_ID_REQUEST_RESULTS = 0x03;
    
    /**
     * Start and stop always take a parameter map. Its values are typed Object, so nothing checks
     * at compile time that a value suits its SubField.
     */
    @SubFunctionID(SUBFUNCTION_ID_START)
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStart(
            Routine routine,
            Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
        
    @SubFunctionID(SUBFUNCTION_ID_STOP)
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStop(
            Routine routine, 
            Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
   
    @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(
            Routine routine) throws VciDeviceException, DiagnosticServerException;
    
    /**
     * Both request-results overloads carry the same sub-function id 0x03 and differ only in
     * whether a parameter map is supplied; the async pair below repeats this split.
     */
    @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(
            Routine routine,
            Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
           
    @SubFunctionID(SUBFUNCTION_ID_START)
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineStart(
            Routine routine, 
            Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
        
    @SubFunctionID(SUBFUNCTION_ID_STOP)
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineStop(
            Routine routine,
            Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
    
    @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineRequestResults(Routine routine) throws VciDeviceException, DiagnosticServerException;
    
    @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRoutineRequestResults(
            Routine routine, Map<SubField, Object> parameters) throws VciDeviceException, DiagnosticServerException;
    
}
