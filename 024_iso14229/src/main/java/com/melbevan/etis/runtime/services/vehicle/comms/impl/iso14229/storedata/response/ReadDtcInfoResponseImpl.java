/*
 * Reads the report type of a DTC-information reply from its parsed field and returns it as an
 * unsigned number.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadDtcInfoResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * ReadDtcInfoResponseImpl
 *  - ISO reply to ReadDtcInfoRequest
 */
public class ReadDtcInfoResponseImpl extends ResponseData implements ReadDtcInfoResponse {
    public ReadDtcInfoResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec){
        super(isPositive, addressCodec);
    }

    /**
     * get report type as an unsigned value.
     * @return Short
     */
    public Short getReportType() {
        ByteCollection b = (ByteCollection)get("reportType");
        // Only the first byte counts. It is widened through the codec and narrowed to a Short, so
        // values from 0 to 255 keep their size instead of going negative.
        Long unsignedByte = UnsignedIntegerCodec.SINGLETON.getUnsignedByte(b.getByte(0));
        return Short.valueOf(unsignedByte.shortValue()) ;
    }
}
