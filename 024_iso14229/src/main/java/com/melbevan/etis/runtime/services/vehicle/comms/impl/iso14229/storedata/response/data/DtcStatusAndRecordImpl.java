package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatusAndRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation class for DtcStatusAndRecord.
 * 
 * 
 */
public class DtcStatusAndRecordImpl extends DtcStatusImpl implements
        DtcStatusAndRecord {

    private Byte dtcSnapshotRecordNumberOfIdentifiers;

    private Byte dtcSnapshotRecordNumber;

    private Map<Did, DidValue> table = new HashMap<Did, DidValue>(3);

    /**
     * constructor.
     *
     * @param status DtcStatus.
     * @param dtcSnapshotRecordNumberOfIdentifiers dtcSnapshotRecordNumberOfIdentifiers.
     * @param dtcSnapshotRecordNumber dtcSnapshotRecordNumber.
     * @throws MdxResolutionException exception.
     */
    public DtcStatusAndRecordImpl(DtcStatus status,
            Byte dtcSnapshotRecordNumberOfIdentifiers,
            Byte dtcSnapshotRecordNumber) throws MdxResolutionException {
        // Copies the DTC and already decoded status set from the given status instead of
        // re-decoding bytes; the status bits are rebuilt from that set.
        super(status.getDTC(), status.getStatus());

        this.dtcSnapshotRecordNumber = dtcSnapshotRecordNumber;
        this.dtcSnapshotRecordNumberOfIdentifiers =
                dtcSnapshotRecordNumberOfIdentifiers;
    }

    //CHECKSTYLE:OFF
    /**
     * added Did DidValue Pair.
     * 
     * @param id Did.
     * @param didValue DidValue.
     */
    //CHECKSTYLE:ON
    public void addDidValuePair(Did id, DidValue didValue) {
        // Keyed by Did, so a repeated Did overwrites the earlier value.
        table.put(id, didValue);
    }

    /**
     * dtcSnapshotRecordNumber getter.
     * 
     * @return Byte.
     */
    public Byte getDtcSnapshotRecordNumber() {
        return dtcSnapshotRecordNumber;
    }

    /**
     * dtcSnapshotRecordNumberOfIdentifiers getter.
     * 
     * @return Byte.
     */
    public Byte getDtcSnapshotRecordNumberOfIdentifiers() {
        return dtcSnapshotRecordNumberOfIdentifiers;
    }

    /**
     * Get data.
     * 
     * @param id Did.
     * @return DidValue.
     */
    public DidValue getData(Did id) {
        return table.get(id);
    }
    
    /**
     * DidValue key set.
     * 
     * @return Set of Did.
     */
    public Set<Did> getKeySet() {
        // This is the live key set of the map, not a copy.
        return table.keySet();
    }

    /**
     * Iterator.
     * 
     * @return Iterator of Did.
     */
    public Iterator<Did> iterator() {
        // Iteration order follows the hash map, not insertion order.
        return table.keySet().iterator();
    }
}
