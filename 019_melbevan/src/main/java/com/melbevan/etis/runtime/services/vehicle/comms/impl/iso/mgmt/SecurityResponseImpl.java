package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.SecurityResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

/**
 * Implementation of a SecurityResponse.
 */
public class SecurityResponseImpl extends ISOResponseData implements SecurityResponse {

    /**
     * Creates a SecurityResponse.
     *
     * @param isPositive True if it's a positive response.
     * @param addressCodec Codec for the logical address.
     */
    public SecurityResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec) {
        // The address codec is kept so that newInstance can create a copy with the same codec.
        super(isPositive, addressCodec);
    }

    @Override
    public ByteCollection getDiagDefinedDataBytes() {
        // Returns null when the response holds no value under this name.
        return (ByteCollection) get("diag-define-data-bytes");
    }

    @Override
    public ByteCollection getSecuritySeed() {
        // Seed bytes as decoded from a positive response; null if the ECU sent none.
        return (ByteCollection) get("seed-code");
    }

    @Override
    public SecurityResponseImpl newInstance() {
        return new SecurityResponseImpl(isPositive(), getAddressCodec());
    }

}
