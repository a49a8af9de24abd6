/*
 * Declares a service, tagged with service ID 0x3B, that writes bytes to a memory block and returns
 * a TransactionResult wrapping a SimpleDataResponse of Byte. It offers two ways to address the
 * target: a MemoryArea or a raw block number.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.memory;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x3B)
public interface WriteMemoryBlock extends ISOService {

  public static final String BLOCK_NUMBER = "block-number";
  public static final String BLOCK_DATA = "block-data";

  public TransactionResult<SimpleDataResponse<Byte>> request(MemoryArea memoryArea,
      ByteCollection memoryData) throws VciDeviceException, DiagnosticServerException;

  /**
   * Overload addressed by a boxed Byte block number instead of a MemoryArea; the payload is the
   * same ByteCollection type.
   */
  public TransactionResult<SimpleDataResponse<Byte>> request(Byte blockNumber,
      ByteCollection blockData) throws VciDeviceException, DiagnosticServerException;

}
