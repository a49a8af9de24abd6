package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadDtcResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * ReadDtcResponseImpl 
 * concrete implementation for ReadDtcResponse interface
 * extends ResponseData
 * 
 */
public class ReadDtcResponseImpl extends ResponseData implements ReadDtcResponse {


    /**
     * constructor for ReadDtcResponseImpl
     * @param isPositive
     * @param addressCodec
     */
    public ReadDtcResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * return response report type
     */
    public Byte getReportType() {
        // Returns the signed byte as received; report types above 0x7F are negative here.
        ByteCollection b = (ByteCollection) get("reportType");
        return Byte.valueOf(b.getByte(0));
    }


}
