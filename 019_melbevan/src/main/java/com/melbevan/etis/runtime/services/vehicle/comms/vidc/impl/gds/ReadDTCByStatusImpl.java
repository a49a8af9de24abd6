package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.gds;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.gds.ReadDTCByStatus;

/**
 * A concrete implementation of a Service {@link ReadDTCByStatusImpl}.
 * Request for the Server to transmit all DTCs and corresponding status information that match a client specified status.
 *
 * Response - positive position provides a listing of all DTCs, which match the status filter mask sent in the request
 * message.
 *
 */
public class ReadDTCByStatusImpl extends com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data.ReadDTCByStatusImpl
    implements ReadDTCByStatus {

    /**
     * Constructor.
     *
     * @param mdxService {@link Service}
     * @param diagnosticService {@link OdxService}
     */
    public ReadDTCByStatusImpl(final Service mdxService, final OdxService diagnosticService) {
        // This class adds no behaviour of its own; it only combines the shared implementation with
        // this protocol's ReadDTCByStatus interface.
        super(mdxService, diagnosticService);
    }

}
