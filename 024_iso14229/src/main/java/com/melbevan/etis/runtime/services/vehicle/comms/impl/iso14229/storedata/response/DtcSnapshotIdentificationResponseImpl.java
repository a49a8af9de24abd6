/*
 * Maps each DTC reported in a snapshot-identification response to its snapshot record number.
 * populate loads the MDX number-to-DTC map once. Then, for each index below the counter field, it
 * decodes the DTCAndStatusRecord# field, looks up the Dtc, and stores a record built from the
 * first byte of DTCSnapshotRecordNumber#. getData, getKeySet and iterator read the resulting
 * table.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcSnapshotRecordNumberImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotIdentificationResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordNumber;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

/**
 * A response listing the snapshot record number stored for each DTC.
 *
 */
public class DtcSnapshotIdentificationResponseImpl extends ReadDtcResponseImpl implements
        DtcSnapshotIdentificationResponse {

    /**
     * Empty until populate runs. It is keyed by Dtc, so a DTC listed at several indices keeps only
     * the snapshot number from the last one.
     */
    private Map<Dtc, DtcSnapshotRecordNumber> table = new HashMap<Dtc, DtcSnapshotRecordNumber>(3);

    /**
     * Constructor
     *
     * @param positive
     *            the positive Response status
     * @param addressCodec
     *            the codec for handling CAN addresses of the response
     */
    public DtcSnapshotIdentificationResponseImpl(boolean positive, NumericCodec<Long> addressCodec) {

        super(positive, addressCodec);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public DtcSnapshotRecordNumber getData(Dtc dtc) {
        return table.get(dtc);
    }

    /**
     * {@inheritDoc}
     */

    public Set<Dtc> getKeySet() {
        return table.keySet();
    }

    /**
     * {@inheritDoc}
     */

    public Iterator<Dtc> iterator() {
        return table.keySet().iterator();
    }

    @Override
    public DtcSnapshotIdentificationResponse newInstance() {
        // The copy does not carry over the table.
        return new DtcSnapshotIdentificationResponseImpl(isPositive(), getAddressCodec());
    }

    public void populate(MdxResolver mdxService) throws MdxResolutionException, XPathExpressionException {
        // Fetched once up front, so each index costs a map lookup rather than a resolver call.
        Map<Long, Dtc> dtcs = mdxService.getNumberMap(Dtc.class);
        Integer counter = (Integer) get("counter");

        // A missing counter means no entries are read.
        if (counter == null) {
            counter = 0;
        }
        ByteCollection dTCAndStatusRecord = null;
        Byte dTcSnapshortRecordNumber = null;
        DtcSnapshotRecordNumberImpl snapshort = null;
        for (int i = 0; i < counter; i++) {
            dTCAndStatusRecord = (ByteCollection) get("DTCAndStatusRecord#" + i);
            // The field's bytes are decoded as one unsigned number, a Long that matches the key
            // type of dtcs.
            Long dTCRecordNumber = UnsignedIntegerCodec.decode(dTCAndStatusRecord.toArray());
            // Only the first byte of the snapshot record number field is kept.
            dTcSnapshortRecordNumber = ((ByteCollection) get("DTCSnapshotRecordNumber#" + i)).getByte(0);
            Dtc dtc = dtcs.get(dTCRecordNumber);
            // An unknown number stops populate with an exception; entries stored for earlier
            // indices stay in the table.
            if (dtc == null) {
                throw new MdxResolutionException("DTC " + dTCRecordNumber + " reference not found in MDX document");
            }
            snapshort = new DtcSnapshotRecordNumberImpl(dtc, dTcSnapshortRecordNumber);
            table.put(dtc, snapshort);
        }

    }

}
