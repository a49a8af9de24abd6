/*
 * Declares a service, tagged with service ID 0x3C, that reads one memory block by block number and
 * returns a TransactionResult whose SimpleDataResponse carries Byte values.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.memory;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x3C)
public interface ReadMemoryBlock extends ISOService {

  public static final String BLOCK_NUMBER = "block-number";
  public static final String BLOCK_DATA = "block-data";

  /**
   * Takes a boxed Byte rather than a primitive byte, so null is a legal argument at compile time.
   */
  public TransactionResult<SimpleDataResponse<Byte>> request(Byte blockNumber)
      throws VciDeviceException, DiagnosticServerException;
}
