/*
 * Declares a service, tagged with service ID 0x2A, that reads parameters via data packets and
 * returns a TransactionResult of SimpleDataResponse<DidValue>.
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

@ServiceID(0x2A)
public interface ParameterAccessByDataPacket extends ISOService {

  /**
   * Takes the Did values to read as varargs.
   */
  public TransactionResult<SimpleDataResponse<DidValue>> request(Did... dids)
      throws VciDeviceException, DiagnosticServerException;

  /**
   * Takes packet numbers as Short varargs; with both overloads varargs of unrelated types, a call
   * with no arguments is ambiguous and will not compile.
   */
  public TransactionResult<SimpleDataResponse<DidValue>> request(Short... packetNumbers)
      throws VciDeviceException, DiagnosticServerException;

}
