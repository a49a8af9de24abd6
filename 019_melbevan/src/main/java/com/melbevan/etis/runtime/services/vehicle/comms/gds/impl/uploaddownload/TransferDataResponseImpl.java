/*
 * Models a transfer-data reply that exposes its parameter record as a byte collection, looked up
 * by key in the inherited response data, and can create a fresh instance of itself.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class TransferDataResponseImpl extends ResponseData implements TransferDataResponse {

    public TransferDataResponseImpl(boolean positive, NumericCodec<Long> addressCodec) {
        super(positive, addressCodec);
    }

    public Byte getBlockSequenceCounter() {
        return null;
    }

    /**
     * Casts the value stored under "dataToTransfer", so a value of any other type there throws
     * ClassCastException.
     */
    public ByteCollection getTransferResponseParameterRecord() {
        return (ByteCollection) this.get("dataToTransfer");
    }

    /**
     * Only the positive flag and address codec go to the new instance's constructor.
     */
    @Override
    public Response newInstance() {
        return new TransferDataResponseImpl(isPositive(), getAddressCodec());
    }
}
