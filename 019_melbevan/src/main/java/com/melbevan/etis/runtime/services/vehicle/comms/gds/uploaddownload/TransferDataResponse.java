/*
 * Reply fields for transfer data: the block sequence counter echoed by the ECU and any returned
 * parameter bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface TransferDataResponse extends Response {

    Byte getBlockSequenceCounter();

    ByteCollection getTransferResponseParameterRecord();

}
