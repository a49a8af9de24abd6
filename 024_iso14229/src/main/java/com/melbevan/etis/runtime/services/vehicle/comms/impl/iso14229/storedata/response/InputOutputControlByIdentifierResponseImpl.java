/*
 * Wraps an input/output control reply, returning the parsed control status bytes unchanged and the
 * data identifier as a number.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.InputOutputControlByIdentifierResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * InputOutputControlByIdentifierResponseImpl
 * concrete implementation for InputOutputControlByIdentifierResponse
 * extends ResponseData
 */
public class InputOutputControlByIdentifierResponseImpl extends ResponseData
        implements InputOutputControlByIdentifierResponse {

    /**
     * constructor for InputOutputControlById
     * @param isPositive
     * @param addressCodec
     */
    public InputOutputControlByIdentifierResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(isPositive,addressCodec);
    }
    
   
    /**
     * get control status
     */
    public ByteCollection getControlStatusRecord(){
        return (ByteCollection)get("controlStatusRecord");
    }

    /**
     * gets data identifier
     */
    public Integer getDataIdentifier() {

        ByteCollection reply = (ByteCollection) get("dataIdentifier");
        // The identifier bytes are decoded as an unsigned integer and then cast to int. A decoded
        // value above Integer.MAX_VALUE would wrap to a negative number.
        long decoded  = UnsignedIntegerCodec.decode(reply.toArray());
        return Integer.valueOf((int)decoded);
    }

    /**
     * new instance
     * @return InputOutputControlByIdentifierResponse
     */
	public InputOutputControlByIdentifierResponse newInstance() {
		// The new object gets only the positive flag and the address codec, not this reply's
		// parsed fields.
		return new InputOutputControlByIdentifierResponseImpl(isPositive(), 
				getAddressCodec());
	}
}
