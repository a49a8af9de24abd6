/*
 * Positive-response template for the common-identifier scaling/masking request. It exposes the
 * scalingMaskValue field as raw bytes and the scalingMaskFormat field as its first byte, plus a
 * range-filtered low nibble of that format byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.RequestCommonIDScalingMaskingResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class RequestCommonIDScalingMaskingResponseImpl extends ResponseData implements RequestCommonIDScalingMaskingResponse {

    public RequestCommonIDScalingMaskingResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ByteCollection getScalingMaskValues() {
        return (ByteCollection) get("scalingMaskValue");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getScalingMaskingFormat() {
        ByteCollection bc = (ByteCollection) get("scalingMaskFormat");
        return bc.getByte(0);
    }


    @Override
    public RequestCommonIDScalingMaskingResponse newInstance() {
        // Builds a fresh template from only this one's polarity and address codec; no field values
        // are passed to it.
        return new RequestCommonIDScalingMaskingResponseImpl(this.isPositive(), this.getAddressCodec());
    }

    public byte getScalingFormatParameterBytes() {
        // Only low-nibble values 1..4 are accepted; anything else yields 0.
        byte pv = getScalingMaskingFormat();
        // After masking the nibble is 0..15, so the check below maps 0 and 5..15 to 0. For
        // example, format 0x23 gives 3 and 0x17 gives 0.
        byte p1 = (byte) (pv & 0x0F);

        if (p1 < 0x01 || p1 > 0x04) {
            p1 = 0;
        }

        return p1;
    }
}
