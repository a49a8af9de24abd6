/*
 * Wraps the response to a clear-codes request, keeping the positive flag and address codec in
 * ISOResponseData and exposing the single field stored under "strd-code".
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.ClearCodesResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class ClearCodesResponseImpl extends ISOResponseData implements ClearCodesResponse {

	public ClearCodesResponseImpl(boolean isPositive, NumericCodec<Long> addrCodec){
		super(isPositive, addrCodec);

	}

	public ByteCollection getStoredCode() {
		// The cast assumes the value under "strd-code" is a ByteCollection; any other type throws
		// ClassCastException.
		return (ByteCollection)get("strd-code");
	}

	@Override
	public ClearCodesResponse newInstance() {
		// Passes only the positive flag and address codec to the new object.
		return new ClearCodesResponseImpl(isPositive(), getAddressCodec());
	}
}
