/*
 * Response interaction that adds a mutable positive/negative flag to the base interaction;
 * isNegative always returns the inverse of isPositive.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class ResponseData extends InteractionImpl implements Response {
    private boolean isPositive;
    
    public ResponseData(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(addressCodec);
        this.isPositive = isPositive;
    }

    public boolean isNegative() {
        return !isPositive;
    }
    
    @Override
    public boolean isPositive() {
        return isPositive;
    }
    
    @Override
    public Response newInstance() {
        // Copies only the flag and the address codec. Subclasses override this to carry their own
        // codecs and keys.
        return new ResponseData(isPositive, this.getAddressCodec());
    }

    @Override
    public void setIsPositive(boolean isPositive) {
        this.isPositive = isPositive;
    }

}
