package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.ggds;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDataByIdentifier;

/**
 * VIDC ReadDataByIdentifier implementation.
 * This service can only query for 1 DID at a time.
 *
 */
public class ReadDataByIdentifierImpl
    extends com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ReadDataByIdentifierImpl
    implements ReadDataByIdentifier {

    /**
     * Constructor.
     *
     * @param mdxService {@link Service}
     * @param diagnosticService {@link OdxService}
     */
    public ReadDataByIdentifierImpl(final Service mdxService, final OdxService diagnosticService) {
        super(mdxService, diagnosticService);
    }

    /**
     * Defines the maximum number of DIDs that can be acknowledged in a request.
     *
     * @return max DID allowed
     */
    @Override
    public int getMaximumDidsPerRequest() {
        /*
         * Don't allow more than 1 DID to be requested at a time.
         */
        int val = super.getMaximumDidsPerRequest();

        // The inherited limit is only ever lowered, never raised: an inherited 3 becomes 1, while
        // 0 or 1 pass through unchanged.
        if (val > 1) {
            val = 1;
        }

        return val;
    }
}
