/*
 * Abstract base for VIDC active services. Its only addition to ActiveServiceImpl is the
 * negative-response template, which names the ODX parameter errorCode and decodes it with a
 * byte-sized unsigned codec.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

/**
 * Base implementation of an active service for VIDC service.
 *
 */
public abstract class VIDCServiceImpl extends ActiveServiceImpl implements VIDCService {

    /** ODX Negative response template parameter name. */
    protected static final String ERROR_CODE = "errorCode";

    /**
     * Constructor.
     *
     * @param mdxService {@link Service}
     * @param diagnosticService {@link OdxService}
     */
    public VIDCServiceImpl(final Service mdxService, final OdxService diagnosticService) {
        // The MDX and ODX service definitions are passed on unchanged.
        super(mdxService, diagnosticService);
    }

    /**
     * @return {@link NegativeResponse}
     */
    @Override
    protected NegativeResponse createNegativeResponseTemplate() {
        // The first field uses the shared unsigned codec, while errorCode uses a codec limited to
        // Byte, so the code is read as one unsigned byte.
        return new NegativeResponseImpl(UnsignedIntegerCodec.SINGLETON,
                                        ERROR_CODE,
                                        UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }
}
