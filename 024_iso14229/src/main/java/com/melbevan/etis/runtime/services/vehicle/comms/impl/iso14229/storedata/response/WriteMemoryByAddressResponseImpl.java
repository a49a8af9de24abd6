package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.WriteMemoryByAddressResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * WriteMemoryByAddressResponseImpl
 * extends ReadMemoryByAddressResponseImpl
 * implements WriteMemoryByAddressResponse
 * 
 * 
 */
public class WriteMemoryByAddressResponseImpl extends ReadMemoryByAddressResponseImpl
        implements WriteMemoryByAddressResponse {

    /**
     * constructor for WriteMemoryByAddress response
     * @param isPositive
     * @param addressCodec
     */
    public WriteMemoryByAddressResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        // All decoded fields come from the read-memory response plus the address fields below.
        super( isPositive, addressCodec);
    }

    /**
     * gets memory address and length format identifier
     * @return Byte
     */
    public Byte getAddressAndLengthFormatIdentifier() {
        ByteCollection reply = (ByteCollection) get("addressAndLengthFormatIdentifier");
       
        // Returns the signed byte as received, without splitting its two nibbles.
        return Byte.valueOf(reply.getByte(0));
    }

    /**
     * gets memory address
     * @return ByteCollection
     */
    public ByteCollection getMemoryAddress() {
        // Returns null if absent; a stored value of another type throws ClassCastException.
        return  ByteCollection.class.cast(get("memoryAddress"));
        
    }
    
    /**
     * gets memory size
     * @return ByteCollection
     */
    public ByteCollection getMemorySize() {
        return  ByteCollection.class.cast(get("memorySize"));
    }
    
    /**
     * new instance
     * @return WriteMemoryByAddressResponse
     */
    public WriteMemoryByAddressResponse newInstance() {
        return new WriteMemoryByAddressResponseImpl(isPositive() ,getAddressCodec());
    }
}
