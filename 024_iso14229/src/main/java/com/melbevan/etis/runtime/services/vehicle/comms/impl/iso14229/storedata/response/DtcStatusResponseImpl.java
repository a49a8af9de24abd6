/*
 * Gives the DTC status availability mask of a read-DTC reply as the raw byte held in its parsed
 * field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcStatusResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * DtcStatusResponseImpl
 * extends ReadDtcResponseImpl
 * implements DtcStatusResponse
 *
 */
public class DtcStatusResponseImpl extends ReadDtcResponseImpl implements DtcStatusResponse {
	
    /**
     * DtcStatusResponseImpl
     * @param isPositive
     * @param addressCodec
     */
    public DtcStatusResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec){
        super(isPositive, addressCodec);
    }

    /**
     * 
     * getDTCStatusAvailabilityMask
     * @return Byte
     */
	public Byte getDTCStatusAvailabilityMask() {
		ByteCollection bits = (ByteCollection)get("DTCStatusAvailabilityMask");
		// No unsigned conversion is done here, so a mask byte of 0xFF comes back as -1.
		return Byte.valueOf(bits.getByte(0));
	}
}
