/*
 * Supplies the ISO 14229 parts shared by the service subclasses here: how the
 * suppress-positive-response flag is written into a request and how negative responses are
 * decoded. Construction only forwards the MDX and ODX definitions to ActiveServiceImpl.
 * ReadDataByIdentifierImpl calls both overrides while it builds requests and result templates.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISO14229ServiceImpl extends ActiveServiceImpl implements ISO14229Service {

    private static final Logger LOG =
        LoggerFactory.getLogger(ISO14229ServiceImpl.class);

    /**
     * Base constructor -- passes data to superconstructors without setting any of its own
     * state.
     *
     * @param mdxService the MDX-described service definition of this object
     * @param odxService the ODX-described service definitions from the ODX(s) associated with
     *                   this object
     */
    public ISO14229ServiceImpl(final Service mdxService,
                               final OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Sets the sprmib field from two settings. If suppression is requested and the MDX allows it,
     * the value is SPR_ON. If suppression is not requested, the value is SPR_OFF. If it is
     * requested but not allowed, only a warning is logged and the field is left unset.
     */
    @Override
    protected void populateSprData(final Request requestData) throws OdxFieldException {
        if (isPositiveResponseMessageSuppressed()) {
            if (isPositiveResponseMessageSuppressable()) {
                requestData.put("sprmib", SPR_ON);
            } else {
                LOG.warn("Positive response suppression requested, but suppression is not "
                    + "allowed by MDX :- positive responses will NOT be suppressed");
            }
        } else {
            requestData.put("sprmib", SPR_OFF);
        }
    }

    /**
     * Negative responses are parsed with the shared unsigned codec, and the code goes under the
     * errorCode key using an unsigned codec sized to a Byte.
     */
    @Override
    protected NegativeResponseImpl createNegativeResponseTemplate() {
        return new NegativeResponseImpl(UnsignedIntegerCodec.SINGLETON,
            "errorCode",
            UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }
}
