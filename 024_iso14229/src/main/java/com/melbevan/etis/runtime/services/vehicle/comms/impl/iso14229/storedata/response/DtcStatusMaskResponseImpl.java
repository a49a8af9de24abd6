/*
 * Exposes the DTC status availability mask of a DTC-information reply as an unsigned number, read
 * from its parsed field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcStatusMaskResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * DtcStatusMaskResponseImpl
 *  - implementation of DtcStatusMaskResponse.
 *  extends ReadDtcInfoResponseImpl
 */
public class DtcStatusMaskResponseImpl
        extends com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.ReadDtcInfoResponseImpl
        implements DtcStatusMaskResponse{
    public DtcStatusMaskResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec){
        super(isPositive, addressCodec);
    }
	public Short getDTCStatusAvailabilityMask() {
		ByteCollection bits = (ByteCollection)get("DTCStatusAvailabilityMask");
        // The byte is widened through the codec to a Long and then narrowed to a Short. A Short
        // holds every value from 0 to 255 without wrapping, unlike the raw signed Byte in
        // DtcStatusResponseImpl.
        Long unsignedByte = UnsignedIntegerCodec.SINGLETON.getUnsignedByte(bits.getByte(0));
        return Short.valueOf(unsignedByte.shortValue()) ;
	}
}
