/*
 * Declares a service, tagged with service ID 0x21, that reads data at a table offset and returns a
 * TransactionResult of SimpleDataResponse<ByteCollection>.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0x21)
public interface ParameterAccessByOffset extends ISOService {

  /**
   * String constants named for the offset and the returned data.
   */
  public static final String TABLE_OFFSET = "table-offset";
  public static final String DATA = "data";

  /**
   * The offset is a boxed Short, so it ranges from -32768 to 32767 and may be null.
   */
  TransactionResult<SimpleDataResponse<ByteCollection>> request(Short offset)
      throws VciDeviceException, DiagnosticServerException;

}
