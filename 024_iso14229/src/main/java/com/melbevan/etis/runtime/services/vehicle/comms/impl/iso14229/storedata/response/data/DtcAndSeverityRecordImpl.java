package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndSeverityRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Implementation for DtcAndSeverityRecord.
 * 
 * 
 */
public class DtcAndSeverityRecordImpl extends DtcStatusImpl implements DtcAndSeverityRecord {

    private Byte severity = null;

    private Byte functionalUnit = null;

    /**
     * Constructor to set the DTC and others broken down info.
     * 
     * @param dtc dtc.
     * @param bits bits.
     * @param mdxService MdxResolver.
     * @param severity severity.
     * @param functionalUnit functionalUnit.
     * @throws MdxResolutionException exception.
     */
    public DtcAndSeverityRecordImpl(ByteCollection dtc, ByteCollection bits, 
            MdxResolver mdxService, Byte severity,
            Byte functionalUnit) throws MdxResolutionException {
        // The DTC and status bits are handled by the parent; severity and functional unit are
        // stored as given and may be null.
        super(dtc, bits, mdxService);
        
        this.severity = severity;
        this.functionalUnit = functionalUnit;
    }

    /**
     * gives the severity.
     * 
     * @return severity.
     */
    public Byte getSeverity() {
        // Returned as passed to the constructor, possibly null.
        return severity;
    }

    /**
     * gives the functionalUnit.
     * 
     * @return functionalUnit.
     */
    public Byte getFunctionalUnit() {
        return functionalUnit;
    }

}
