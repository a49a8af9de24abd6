/*
 * Holds a reply to the start-substitution request and decodes its substitution-location and
 * substitution-value fields from the inherited data map as unsigned integers.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitutionResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstutionResponseImpl extends ISOResponseData implements
            ParameterSubstitutionResponse {

    private static final Logger LOG = LoggerFactory.getLogger(ParameterSubstutionResponseImpl.class);

    public ParameterSubstutionResponseImpl(boolean isPositive, NumericCodec<Long>
               addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * Returns null if the bytes cannot be decoded; the failure is logged only at debug level.
     */
    @Override
    public Short getLocation() {
        Short ret = null;
        ByteCollection bc = (ByteCollection) get("substitution-location");
        try {
            // shortValue() narrows the decoded number, so a location above 32767, such as 40000,
            // comes back as -25536.
            ret = UnsignedIntegerCodec.SINGLETON.decode(bc).shortValue();
        } catch (DataDecodingException dde) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(
                            "DataDecodingException caught while getting the location ", dde);
            }
        }
        return ret;
    }

    /**
     * Follows the same pattern as getLocation() but narrows to int; returns null on a decoding
     * failure.
     */
    @Override
    public Integer getSubstitutionValue() {
        Integer ret = null;
        ByteCollection bc = (ByteCollection) get("substitution-value");
        try {
            ret = UnsignedIntegerCodec.SINGLETON.decode(bc).intValue();
        } catch (DataDecodingException dde) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(
                        "DataDecodingException caught while getting the substitution value ", dde);
            }

        }
        return ret;
    }
    /**
     * Creates an empty reply with the same positive flag and address codec, copying no field data.
     */
    @Override
    public ParameterSubstutionResponseImpl newInstance() {
        return new ParameterSubstutionResponseImpl(this.isPositive(), this.getAddressCodec());
    }

}
