/*
 * Decodes DTC severity records from a response's indexed fields into two maps keyed by the
 * resolved Dtc: one of severity records and one of failure types. populate fills both in one pass,
 * resolving each DTC number and failure type number through the MDX resolver. Until it runs,
 * getData, getKeySet, iterator and the failure-type view all find nothing. The failure-type view
 * reads the live map, so it reflects entries added after it was obtained.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcAndSeverityRecordImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSeverityResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndSeverityRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Response carrying DTC severity records.
 *
 */
public class DtcSeverityResponseImpl extends DtcStatusResponseImpl implements
        KeyedData<Dtc, DtcAndSeverityRecord>, DtcSeverityResponse {

    /**
     * Severity records keyed by the resolved DTC.
     */
    private Map<Dtc, DtcAndSeverityRecord> table = new HashMap<Dtc, DtcAndSeverityRecord>(3);

    // Failure type per DTC, kept apart from the severity records.
    protected Map<Dtc, DtcFailureType> failureTypeData = new HashMap<Dtc, DtcFailureType>();

    /**
     * Constructor
     *
     * @param positive
     *            the positive Response status
     * @param addressCodec
     *            the codec for handling CAN addresses of the response
     */
    public DtcSeverityResponseImpl(boolean positive, NumericCodec<Long> addressCodec) {

        super(positive, addressCodec);
    }

    @Override
    public DtcAndSeverityRecord getData(Dtc key) {
        // Null when the Dtc was not among the populated records.
        return table.get(key);
    }

    public Set<Dtc> getKeySet() {
        // Returns the map's own key view, so it changes as populate adds entries.
        return table.keySet();
    }

    public Iterator<Dtc> iterator() {
        return table.keySet().iterator();
    }

    @Override
    public DtcSeverityResponse newInstance() {
        // The new instance has empty maps and must be populated on its own.
        return new DtcSeverityResponseImpl(isPositive(), getAddressCodec());
    }

    public KeyedData<Dtc, DtcFailureType> getDtcFailureTypeData() {

        // Each call wraps the same failureTypeData map rather than a snapshot, so its keys and
        // values follow later puts.
        return new KeyedData<Dtc, DtcFailureType>() {

            @Override
            public DtcFailureType getData(Dtc key) {
                return failureTypeData.get(key);
            }

            public Set<Dtc> getKeySet() {
                return failureTypeData.keySet();
            }

            public Iterator<Dtc> iterator() {
                return failureTypeData.keySet().iterator();
            }
        };

    }

    /**
     * Initializes this object by reading the DTC severity records from the
     * response message.
     *
     * @param mdx
     *            the Mdxservice for decoding the field data
     * @throws MdxResolutionException
     *             if the the DTC code cannot be found in the document
     */
    public void populate(MdxResolver mdx) throws MdxResolutionException {

        // A missing counter is treated as zero.
        Integer counter = (Integer) get("counter");

        if (counter == null) {
            counter = new Integer(0);
        }

        // Shared loop variables; each iteration reassigns every one of them before use.
        ByteCollection dtcSeverity = null;
        ByteCollection functionalUnit = null;
        ByteCollection dtcBits = null;
        ByteCollection dtcFailureTypeBits = null;
        ByteCollection statusOfDTC = null;
        Long dtcNumber = null;
        Long dtcFailureTypeNumber = null;
        Dtc dtc = null;
        DtcFailureType dtcFailureType = null;
        DtcAndSeverityRecord record = null;
        // there is an additional block of data present, hence counter - 1
        for (int i = 0; i < counter - 1; i++) {
            // With counter 3 the loop reads indices 0 and 1 only; with counter 0 or 1 it reads
            // none.
            dtcBits = (ByteCollection) get("DTC#" + i);
            // The whole DTC# field is read as one unsigned number and resolved to a Dtc. A
            // resolution failure aborts populate, and the entries stored for earlier indices stay
            // in place.
            dtcNumber = UnsignedIntegerCodec.decode(dtcBits.toArray());
            dtc = mdx.resolveByNumber(Dtc.class, dtcNumber);
            dtcFailureTypeBits = (ByteCollection) get("DTC_BYTE_STATUS#" + i);
            dtcFailureTypeNumber = UnsignedIntegerCodec.decode(dtcFailureTypeBits.toArray());
            dtcFailureType = mdx.resolveByNumber(DtcFailureType.class, dtcFailureTypeNumber);
            // Keyed by the resolved Dtc, so two indices that resolve to one Dtc keep only the
            // later failure type.
            failureTypeData.put(dtc, dtcFailureType);
            dtcSeverity = (ByteCollection) get("DTCSeverity#" + i);
            functionalUnit = (ByteCollection) get("DTCFunctionalUnit#" + i);
            statusOfDTC = (ByteCollection) get("statusOfDTC#" + i);
            // Only the first byte of the severity field and of the functional unit field is used.
            record = new DtcAndSeverityRecordImpl(dtcBits, statusOfDTC, mdx, dtcSeverity.getByte(0),
                    functionalUnit.getByte(0));

            // Follows the same overwrite rule as failureTypeData, so after a pass that completes,
            // both maps hold the same keys.
            table.put(dtc, record);
        }

    }

}
