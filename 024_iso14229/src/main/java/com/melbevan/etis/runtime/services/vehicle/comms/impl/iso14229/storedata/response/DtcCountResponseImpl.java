package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcCountResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * The implementation of the ISO-14229 standard response to the reportNumberOfDTCByStatusMask() method.
 */
public class DtcCountResponseImpl extends DtcStatusResponseImpl implements DtcCountResponse {
	public DtcCountResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
		super(isPositive, addressCodec);
	}

	public Short getDTCCount() {
		ByteCollection count = (ByteCollection) get ("DTCCount");
		// Builds the value with the byte at index 0 as the high byte and index 1 as the low byte.
		// For example, bytes [0x01, 0x05] give 0x0105, which is 261. The high byte keeps its sign,
		// so a value of 0x8000 or above comes out negative.
		short reply = (short) count.getByte(0);
		reply = (short) ( (reply << 8) | (count.getByte(1) & 0xFF));
		return reply;
	}

	public Byte getDTCFormatIdentifier() {
		ByteCollection bits = (ByteCollection) get("DTCFormatIdentifier");
		return bits.getByte(0);
	}

	@Override
	public Response newInstance() {
		return new DtcCountResponseImpl(isPositive(), getAddressCodec());
	}
}
