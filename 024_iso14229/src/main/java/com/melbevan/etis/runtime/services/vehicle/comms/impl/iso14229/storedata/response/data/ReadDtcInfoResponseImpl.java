/*
 * Reads the report-type field of a trouble-code information response, which the inherited response
 * data holds as raw bytes under the key "reportType", and returns it as a small unsigned number.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadDtcInfoResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

public class ReadDtcInfoResponseImpl extends ResponseData implements ReadDtcInfoResponse {

    public ReadDtcInfoResponseImpl(boolean positive, NumericCodec<Long> addressCodec) {
        super(positive, addressCodec);
    }

    @Override
    public Short getReportType() {
          ByteCollection bits = (ByteCollection) get("reportType");
          // Only the first byte counts; it is widened through the unsigned-byte helper to a Long
          // and then narrowed to Short, so any further bytes stored under the key are ignored.
          Long unsignedByte = UnsignedIntegerCodec.SINGLETON.getUnsignedByte(bits.getByte(0));
        return unsignedByte.shortValue();
    }
}
