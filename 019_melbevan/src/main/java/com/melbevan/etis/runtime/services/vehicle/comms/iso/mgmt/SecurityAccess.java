/*
 * Declares the security access service, tagged with service ID 0x27, as two calls: requestSeed
 * obtains a seed and submitSecurityKey sends back key bytes, each returning a TransactionResult
 * wrapping a SecurityResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x27)
public interface SecurityAccess extends ISOService {

  /**
   * String constants whose values pair with the seed and diagnostic-defined-data getters on
   * SecurityResponse.
   */
  public static final String SEED_CODE = "seed-code";
  public static final String DIAG_DEFINE_DATA_BYTES = "diag-define-data-bytes";

  public TransactionResult<SecurityResponse> requestSeed()
      throws VciDeviceException, DiagnosticServerException;

  public TransactionResult<SecurityResponse> submitSecurityKey(ByteCollection b)
      throws VciDeviceException, DiagnosticServerException;

}
