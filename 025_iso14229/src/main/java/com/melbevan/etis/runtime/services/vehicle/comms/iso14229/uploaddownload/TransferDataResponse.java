/*
 * Reply to a transfer data request, exposing its block sequence counter and a response parameter
 * record as bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface TransferDataResponse extends Response
{
    public Byte getBlockSequenceCounter();

	public ByteCollection getTransferResponseParameterRecord();
}
