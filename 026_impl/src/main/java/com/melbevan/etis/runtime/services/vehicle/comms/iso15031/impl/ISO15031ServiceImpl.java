/*
 * Abstract base shared by the ISO 15031 request services, which the factory builds and links back
 * to itself. Its only added behaviour is the negative response template: it decodes the error code
 * as an unsigned byte stored under the errorCode key, where subclasses read it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.ISO15031Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

public abstract class ISO15031ServiceImpl
    extends ActiveServiceImpl
    implements ISO15031Service
{
    protected static final String ERROR_CODE = "errorCode";

    /**
     * Constructor
     *
     * @param mdxService MDX service
     * @param odxService ODX Service
     */
    public ISO15031ServiceImpl(Service mdxService, OdxService odxService)
    {
        super(mdxService, odxService);
    }

    /**
     * Creates the specialized negative response template for ISO 15031.
     *
     * @return a template.
     */
    @Override
    protected NegativeResponse createNegativeResponseTemplate()
    {
        // A new template is built on every call, so each transaction gets its own negative
        // response object rather than sharing one.
        return new NegativeResponseImpl((NumericCodec) UnsignedIntegerCodec.SINGLETON,
            ERROR_CODE, UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }
}
