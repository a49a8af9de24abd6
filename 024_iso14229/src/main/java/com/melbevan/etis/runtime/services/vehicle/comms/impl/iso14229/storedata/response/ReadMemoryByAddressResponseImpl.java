/*
 * Wraps a memory read reply, handing back the parsed "dataRecord" bytes as they are stored.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadMemoryByAddressResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * class ReadMemoryByAddressResponseImpl
 * concrete implementation of ReadMemoryByAddressResponse
 * extends ResponseData
 */
public class ReadMemoryByAddressResponseImpl extends ResponseData
        implements ReadMemoryByAddressResponse {

    /**
     * constructor for ReadMemoryByAddressResponseImpl
     * @param isPositive
     * @param addressCodec
     */
    public ReadMemoryByAddressResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * gets record data
     * @return ByteCollection
     */
    public ByteCollection getRecordData() {
    	// Returns the stored collection itself; no copy or decoding is made here.
    	return (ByteCollection)get("dataRecord");
    }
    
    
    /**
     * new instance
     * @return ReadMemoryByAddressResponse
     */
    public ReadMemoryByAddressResponse newInstance() {
        // The new reply shares only the positive flag and the address codec with this one.
        return new ReadMemoryByAddressResponseImpl(isPositive() ,getAddressCodec());
    }
}
