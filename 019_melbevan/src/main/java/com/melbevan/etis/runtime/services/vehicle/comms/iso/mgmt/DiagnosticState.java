/*
 * Declares a service, tagged with service ID 0x10, whose three request methods take no arguments
 * and return a TransactionResult of SimpleDataResponse<Byte>, each marked with a different
 * SubFunctionID.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x10)
public interface DiagnosticState extends ISOService {

  /**
   * Sub-function 0x10 matches the service ID itself.
   */
  @SubFunctionID(0x10)
  TransactionResult<SimpleDataResponse<Byte>> requestDiagnosticState()
      throws VciDeviceException, DiagnosticServerException;

  /**
   * Each method carries a distinct sub-function value: 0xB2 here, 0x10 and 0x20 for the others.
   */
  @SubFunctionID(0xB2)
  TransactionResult<SimpleDataResponse<Byte>> requestInputIntegrity()
      throws VciDeviceException, DiagnosticServerException;

  @SubFunctionID(0x20)
  TransactionResult<SimpleDataResponse<Byte>> requestOperationalState()
      throws VciDeviceException, DiagnosticServerException;
}
