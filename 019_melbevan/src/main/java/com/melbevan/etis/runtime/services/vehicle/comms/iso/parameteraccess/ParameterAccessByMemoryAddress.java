/*
 * Declares a service, tagged with service ID 0x23, that reads a value at a memory address given as
 * a ByteCollection and returns a TransactionResult of SimpleDataResponse<ByteCollection>.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x23)
public interface ParameterAccessByMemoryAddress extends ISOService {

  /**
   * String constants naming the address and value; the address has no fixed width here since it is
   * a ByteCollection.
   */
  public static final String MEMORY_ADDRESS = "memory-address";
  public static final String MEMORY_VALUE = "memory-value";

  TransactionResult<SimpleDataResponse<ByteCollection>> request(ByteCollection memoryAddress)
      throws VciDeviceException, DiagnosticServerException;
}
