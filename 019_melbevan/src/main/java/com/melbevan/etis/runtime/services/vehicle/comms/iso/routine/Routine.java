package com.melbevan.etis.runtime.services.vehicle.comms.iso.routine;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Map;

/**
 * Service 49 is decimal, unlike the hex IDs on the other services; all three sub-functions below
 * are sent under it.
 */
@ServiceID(49)
public interface Routine extends ISOService
{
    /**
     * Key names for the parts of a routine request or response; they must match the names the
     * transaction layer looks up.
     */
    String DIAGNOSTIC_ROUTINE = "routine";
    String DIAGNOSTIC_DATA = "input-data";
    String EXIT_TYPE = "exit-type";
    String DIAGNOSTIC_RESULTS = "results";

    /**
     * Start a diagnostic routine with routine id and input data, all in data byte formats
     *
     * @param routineID routine id
     * @param inputData input data
     * @return <strong>ISOResponse</strong> The diagnostic routine result and output data
     * @throws VciDeviceException         vehicle communication interface has problems
     * @throws DiagnosticServerException  the diagnostic server has problems
     * @throws DiagnosticProtocolException the diagnostic request is formatted improperly or not completely.
     */
    @SubFunctionID(0x31)
    TransactionResult<ISOResponse> requestEntry(Short routineID, ByteCollection inputData)
            throws VciDeviceException, DiagnosticServerException, DiagnosticProtocolException;

    /**
     * Start a diagnostic routine with routine id and input parameters, all in parameters format
     *
     * @param routine   routine to start
     * @param inputData routine input data
     * @return <strong>ISOResponse</strong> routine result and output data
     * @throws VciDeviceException        vehicle communication interface has problems
     * @throws DiagnosticServerException the diagnostic server has problems
     */
    @SubFunctionID(0x31)
    TransactionResult<ISOResponse> requestEntry(com.melbevan.etis.runtime.mdx.Routine routine, Map<SubField, Object> inputData)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Stop the active diagnostic routine with current routine id and exit type
     *
     * @param routineID routine id
     * @param exitType  exit type
     * @return <strong>ISOResponse</strong> the diagnostic routine result
     * @throws VciDeviceException        vehicle communication interface has problems
     * @throws DiagnosticServerException the diagnostic server has problems
     */
    @SubFunctionID(0x32)
    TransactionResult<ISOResponse> requestExit(Short routineID, ExitType exitType)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Stop the active diagnostic routine with current routine id and exit type
     *
     * @param routine  active routine
     * @param exitType exit type
     * @return <strong>ISOResponse</strong> the diagnostic routine result
     * @throws VciDeviceException        vehicle communication interface has problems
     * @throws DiagnosticServerException the diagnostic server has problems
     */
    @SubFunctionID(0x32)
    TransactionResult<ISOResponse> requestExit(com.melbevan.etis.runtime.mdx.Routine routine, ExitType exitType)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Get the result of current active routine with given id
     *
     * @param routineID routine id
     * @return result of the routine
     * @throws VciDeviceException        vehicle communication interface has problems
     * @throws DiagnosticServerException the diagnostic server has problems
     */
    @SubFunctionID(0x33)
    TransactionResult<SimpleDataResponse<ByteCollection>> requestResults(Short routineID)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * Get the result of active routine with given Routine instance
     *
     * @param routine routine instance
     * @return result of the routine
     * @throws VciDeviceException        vehicle communication interface has problems
     * @throws DiagnosticServerException the diagnostic server has problems
     */
    @SubFunctionID(0x33)
    TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> requestResults(com.melbevan.etis.runtime.mdx.Routine routine)
            throws VciDeviceException, DiagnosticServerException;

    /**
     * The code, not the ordinal, is what goes out as the exit type; keep the codes if constants
     * are reordered.
     */
    enum ExitType
    {
        /**
         * Code 0 stops the routine at once, whatever its state.
         */
        EXIT_ABORT(0),
        /**
         * Code 1 asks the unit to exit only once the routine has completed.
         */
        EXIT_IF_COMPLETE(1);

        private int code;

        ExitType(int cd)
        {
            this.code = cd;
        }

        public int getCode()
        {
            return this.code;
        }
    }
}
