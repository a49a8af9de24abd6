/*
 * Declares a service, tagged with service ID 0xB1, that sends a diagnostic command with a
 * ByteCollection payload and returns a TransactionResult of SimpleDataResponse<Byte>.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt;

import com.melbevan.etis.runtime.mdx.Cmd;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0xB1)
public interface DiagnosticCommand extends ISOService {

  /**
   * Takes the command as a Cmd object.
   */
  TransactionResult<SimpleDataResponse<Byte>> request(Cmd command, ByteCollection commandData)
      throws VciDeviceException, DiagnosticServerException;

  /**
   * Overload taking a boxed Integer command ID for callers without a Cmd; null compiles here.
   */
  TransactionResult<SimpleDataResponse<Byte>> request(Integer commandID,
      ByteCollection commandData) throws VciDeviceException, DiagnosticServerException;
}
