/*
 * Declares the routine control diagnostic service under service identifier 0x31, with its three
 * operations each tagged by a sub-function identifier drawn from the constants below. Starting a
 * routine and requesting its results both return a transaction result whose response is keyed by
 * routine parameter, while stopping returns a plain response.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.ggds2.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.ggds.GGDS2Service;

import java.util.Map;

/**
 * Diagnostic Service interface class for Routine Control Services.
 *
 * Provides API to user to call routine control methods.
 */
@ServiceID(0x31)
public interface RoutineControl extends GGDS2Service {

  /**
   * These constants feed the sub-function annotations below, so changing one changes the
   * identifier attached to that method.
   */
  int SUBFUNCTION_ID_START = 0x1;
  int SUBFUNCTION_ID_STOP = 0x2;
  int SUBFUNCTION_ID_REQUEST_RESULTS = 0x3;

  /**
   * Takes caller-supplied values per sub-field along with the routine.
   */
  @SubFunctionID(SUBFUNCTION_ID_START)
  TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineStart(Routine routine,
                                                                                     Map<SubField, Object> subFieldValues)
      throws VciDeviceException, DiagnosticServerException;

  /**
   * Stop carries only the routine and yields a plain Response with no keyed parameter values.
   */
  @SubFunctionID(SUBFUNCTION_ID_STOP)
  TransactionResult<Response> routineStop(Routine routine) throws VciDeviceException, DiagnosticServerException;

  /**
   * Uses the same keyed result type as start but takes no sub-field values.
   */
  @SubFunctionID(SUBFUNCTION_ID_REQUEST_RESULTS)
  TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> routineRequestResults(Routine routine)
      throws VciDeviceException, DiagnosticServerException;
}
