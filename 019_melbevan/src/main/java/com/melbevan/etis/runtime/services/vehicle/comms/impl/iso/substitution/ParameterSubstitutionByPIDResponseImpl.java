/*
 * Holds a reply to the start-substitution-by-PID request, reading its fields from the inherited
 * data map. getPIDReference() decodes the pid-reference bytes as an unsigned integer and looks up
 * the matching Did through an MDX resolver, which populate() must supply first.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitutionByPIDResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstitutionByPIDResponseImpl extends ISOResponseData implements
            ParameterSubstitutionByPIDResponse {


    private static final Logger LOG = LoggerFactory.getLogger(ParameterSubstitutionByPIDResponseImpl.class);


    // MDX resolver from factory which will be populated during population after the response is created.
    private MdxResolver mdxResolve = null;

    public ParameterSubstitutionByPIDResponseImpl(boolean isPositive, NumericCodec<Long>
               addressCodec) {
        super(isPositive, addressCodec);
    }

    /**
     * Returns null when the resolver rejects the number; a decoding failure is logged only at
     * debug level.
     */
    @Override
    public Did getPIDReference() {
        final String PID_ITEM = "pid-reference";
        Integer number = null;
        Did pid = null;

        ByteCollection bc = (ByteCollection) get(PID_ITEM);
        try {
            number = UnsignedIntegerCodec.SINGLETON.decode(bc).intValue();
        } catch (DataDecodingException dde) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(
                            "DataDecodingException caught while getting the PIDReference ", dde);
            }

        }
        try {
            pid = mdxResolve.resolveByNumber(Did.class, number);
        } catch (MdxResolutionException mre) {
            if(LOG.isDebugEnabled()) {
                LOG.debug(
                            "MdxResolutionException caught while getting the PIDReference ", mre);
            }
            return null;
        }
        return pid;
    }

    /**
     * Returns the raw substitution-value bytes from the reply without decoding them.
     */
    @Override
    public ByteCollection getData() {
        return (ByteCollection) get("substitution-value");
    }

    /**
     * ParameterSubstitutionByPIDImpl calls this for every positive reply after the request runs;
     * getPIDReference() uses the stored resolver, so this call must come first.
     */
    public void populate( MdxResolver mdxService) throws XPathExpressionException {
        // Keep the MDX resolver for use in getPIDReference().
        mdxResolve = mdxService;
    }

    /**
     * Builds an empty reply with the same positive flag and address codec; no field data or
     * resolver is copied.
     */
    @Override
    public ParameterSubstitutionByPIDResponseImpl newInstance() {
        return new ParameterSubstitutionByPIDResponseImpl(this.isPositive(), this.getAddressCodec());
    }
}
