/*
 * Declares a service, tagged with service ID 0x22, that reads a single parameter identified by a
 * Did and returns a TransactionResult of SimpleDataResponse<DidValue>.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x22)
public interface ParameterAccessByPID extends ISOService {

  /**
   * String constants for the PID value and the PID reference.
   */
  public static final String PID_VALUE = "pid-value";
  public static final String PID_REFERENCE = "pid-reference";

  /**
   * Takes exactly one Did, unlike the packet-based service which accepts several per call.
   */
  public TransactionResult<SimpleDataResponse<DidValue>> request(Did did)
      throws VciDeviceException, DiagnosticServerException;
}
