package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.uploaddownload;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * {@code TransferDataResponseImpl} is a {@code ResponseData} parser
 * implementation customized for the {@code TransferDataResponse} data in the
 * ISO-14229 specification.
 */
public class TransferDataResponseImpl extends ResponseData implements TransferDataResponse {

    /**
     * Constructs a new instance of {@code TransferDataResponseImpl}.
     *
     * @param isPositive - the flag determines if the response is
     *            positive
     * @param addressCodec - {@code NumericCodec} used for source and target
     *            addresses
     */
    public TransferDataResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }


    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.
     * uploaddownload.TransferDataResponse#getBlockSequenceCounter()
     */
    @Override
    public Byte getBlockSequenceCounter() {
        // The key must match the field name that TransferDataImpl uses for the request, so that
        // the ODX definition maps both to the same field.
        ByteCollection counter = (ByteCollection) this.get("BlockSequenceCounter");
        // If the response carries no counter field, the cast yields null and this line throws a
        // NullPointerException.
        return counter.getByte(0);
    }


    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.
     * uploaddownload.TransferDataResponse#getTransferResponseParameterRecord()
     */
    @Override
    public ByteCollection getTransferResponseParameterRecord() {
        // Returns null when the response has no parameter record; callers must handle that case.
        return (ByteCollection) this.get("TransferParameterRecord");
    }


    /**
     * Provides a new instance with the same data codec configuration.
     *
     * @return instance of this class
     */
    @Override
    public Response newInstance() {
        // The copy keeps the polarity and address codec but none of the parsed field data.
        return new TransferDataResponseImpl(this.isPositive(), this.getAddressCodec());
    }


}
