/*
 * Makes the ISO 15031 on-board test results request available through the vidc OBD interface. All
 * of its behaviour is inherited, and the constructor only forwards both services.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.obd;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestOnboardTestResults;

public class RequestOnboardTestResultsImpl
        extends com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.RequestOnboardTestResultsImpl implements
        RequestOnboardTestResults {

    /**
     * The MDX and ODX services go unchanged to the superclass constructor, with no checks or extra
     * state added.
     */
    public RequestOnboardTestResultsImpl(final Service mdxService,
                                         final OdxService odxService) {
        super(mdxService, odxService);
    }
}
