/*
 * Holds the DTC-and-status records of a read-DTC response, indexed by raw DTC number.
 * populateDTCTable has to run first: it walks the indexed DTC#, statusOfDTC# and DTC_BYTE_STATUS#
 * fields up to the counter field and fills the lookup. getKeySet, getData, iterator, getDtcs,
 * getDtcRecordByRawNumber and getDtcAndStatusRecords then read that lookup. getDtcNumbers does not
 * touch the lookup; it decodes the DTC# fields of the response directly.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcAndStatusRecordImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.ConvertingNumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DtcRecordListWithStatusResponseImpl extends DtcStatusMaskResponseImpl implements DtcRecordListWithStatusResponse {
    private static final Logger LOGGER = LoggerFactory.getLogger(DtcRecordListWithStatusResponseImpl.class);

    /**
     * Filled only by populateDTCTable. A later record with the same raw DTC number replaces the
     * earlier one, so the size can be smaller than the counter.
     */
    private Map<Integer, DtcAndStatusRecord> dtcAndStatusRecordLookup = new HashMap<>();

    /**
     * Carried into copies made by newInstance; populateDTCTable resolves with the resolver passed
     * as its argument.
     */
    private MdxResolver resolver;

    public DtcRecordListWithStatusResponseImpl(boolean positive, NumericCodec<Long> addressCodec,
            MdxResolver resolver) {
        super(positive, addressCodec);
        this.resolver = resolver;
    }

    /**
     * Collects the Dtc of each record, so records that share a Dtc collapse into one entry.
     */
    public Set<Dtc> getDtcs() {
        Set<Dtc> result = new HashSet<>();
        Set<DtcRecord> keys = getKeySet();
        for (DtcRecord item : keys) {
            result.add(item.getDtc());
        }

        return result;
    }

    public Set<Integer> getDtcNumbers() {
        // Reads the DTC# fields bounded by the counter field and converts each raw value to an
        // Integer through the unsigned codec.
        CounterIterator counterIterator = new CounterIterator(this, "DTC#", "counter");
        Set<ByteCollection> rawSet = CounterIterator.createSet(counterIterator);

        @SuppressWarnings({ "unchecked", "rawtypes" })
        ConvertingNumericCodec<Long, Integer> codec = new ConvertingNumericCodec(Integer.class,
                (NumericCodec) UnsignedIntegerCodec.SINGLETON);

        return EtisUtility.createNumericSet(rawSet, codec);
    }

    /**
     * Returns a fresh copy, so changing it leaves the lookup alone; it is empty until
     * populateDTCTable has run.
     */
    public Set<DtcRecord> getKeySet() {
        Set<DtcRecord> keySet = new HashSet<>();
        for (DtcAndStatusRecord item : dtcAndStatusRecordLookup.values()) {
            keySet.add(item);
        }
        return keySet;
    }

    @Override
    public DtcAndStatusRecord getData(DtcRecord key) throws NoSuchDataException {
        // Looks up by the key's raw DTC number, so any DtcRecord with a matching number finds the
        // entry; an unknown number yields null.
        return dtcAndStatusRecordLookup.get(key.getDtcRawNumber());
    }

    public Iterator<DtcRecord> iterator() {
        return getKeySet().iterator();
    }

    @Override
    public DtcRecordListWithStatusResponse newInstance() {
        // The copy starts with an empty lookup and must be populated separately.
        return new DtcRecordListWithStatusResponseImpl(isPositive(), getAddressCodec(), resolver);
    }

    public synchronized void populateDTCTable(MdxResolver mdxResolver) throws MdxResolutionException {

        // A missing counter means no records, so the loop below does nothing.
        Integer counter = (Integer) get("counter");

        if (counter == null) {
            counter = 0;
        }

        for (int i = 0; i < counter; i++) {
            ByteCollection dtcbits = (ByteCollection) get("DTC#" + i);
            ByteCollection statusbits = (ByteCollection) get("statusOfDTC#" + i);
            ByteCollection failureTypeBits = (ByteCollection) get("DTC_BYTE_STATUS#" + i);

            // Example: with counter 2, a record is built from DTC#0, statusOfDTC#0 and
            // DTC_BYTE_STATUS#0, and then another from the #1 fields.
            DtcAndStatusRecordImpl dtcAndStatusRecord = new DtcAndStatusRecordImpl(dtcbits, failureTypeBits, statusbits,
                    mdxResolver);
            Integer dtcRecordByRawNumber = dtcAndStatusRecord.getDtcRawNumber();

            // A duplicate raw number overwrites the earlier record.
            dtcAndStatusRecordLookup.put(dtcRecordByRawNumber, dtcAndStatusRecord);

        }

    }

    public DtcRecord getDtcRecordByRawNumber(int dtc) {
        return dtcAndStatusRecordLookup.get(dtc);
    }

    /**
     * Returns a new list in the map's iteration order, which is not the order of the response.
     */
    public List<DtcAndStatusRecord> getDtcAndStatusRecords() {
        List<DtcAndStatusRecord> dtcAndStatusRecords = new ArrayList<>();

        for (DtcAndStatusRecord item : dtcAndStatusRecordLookup.values()) {
            dtcAndStatusRecords.add(item);
        }

        return dtcAndStatusRecords;
    }
}
