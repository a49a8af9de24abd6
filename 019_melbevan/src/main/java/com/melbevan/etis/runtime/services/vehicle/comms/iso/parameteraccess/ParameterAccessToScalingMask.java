/*
 * Declares a service, tagged with service ID 0x24, that fetches a parameter's scaling or mask
 * data, addressed either by table offset or by Did, with both lookups returning a
 * TransactionResult wrapping a ParameterAccessToScalingMaskResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x24)
public interface ParameterAccessToScalingMask extends ISOService {

  public static final String TABLE_OFFSET_POSITION = "table-offset-position";
  public static final String PID_REFERENCE = "pid-reference";
  public static final String PID_SCALING_MASK = "pid-scaling-mask";

  /**
   * The two lookups have distinct names rather than overloading request, so the lookup kind is
   * explicit at each call site.
   */
  public TransactionResult<ParameterAccessToScalingMaskResponse> requestByOffset(Short offset)
      throws VciDeviceException, DiagnosticServerException;

  public TransactionResult<ParameterAccessToScalingMaskResponse> requestByParameterID(Did pid)
      throws VciDeviceException, DiagnosticServerException;
}
