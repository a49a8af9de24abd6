package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common implementation for all {@link GDSService} implementations.
 * <p/>
 */
public class GDSServiceImpl extends ActiveServiceImpl implements GDSService {

    private static final Logger LOG = LoggerFactory.getLogger(GDSServiceImpl.class);

    /**
     * Key used for single byte error code embedded in a
     * {@link com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse}
     */
    protected static final String ERROR_CODE = "errorCode";

    /**
     * Constructor method for GDSServiceImpl
     *
     * @param mdxService instance of the service mapped from the
     * MDX file
     * @param odxService instance of the service mapped from the ODX file
     */
    public GDSServiceImpl(Service mdxService,
            OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * {@inheritDoc}
     */
    protected NegativeResponse createNegativeResponseTemplate() {
        // The negative response reads its one-byte error code under the ERROR_CODE key, using a
        // codec bound to Byte so only one byte is consumed.
        return new NegativeResponseImpl((NumericCodec) UnsignedIntegerCodec.SINGLETON, ERROR_CODE,
                UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateSprData(Request requestData) throws OdxFieldException {
        // Suppression is applied only when it is both requested and allowed by the MDX.
        if (isPositiveResponseMessageSuppressed()) {
            if (isPositiveResponseMessageSuppressable()) {
                // Sets the suppress-positive-response bit in the request field "sprmib".
                requestData.put("sprmib", SPR_ON);
            } else {
                // In this branch "sprmib" is never written, so the request keeps whatever default
                // the field has, and a positive response is still expected.
                LOG.warn("Positive response suppression requested, but suppression is not "
                        + "allowed by MDX :- positive responses will NOT be suppressed");
            }
        } else {
            // When suppression is not requested, the bit is cleared explicitly.
            requestData.put("sprmib", SPR_OFF);
        }
    }

}
