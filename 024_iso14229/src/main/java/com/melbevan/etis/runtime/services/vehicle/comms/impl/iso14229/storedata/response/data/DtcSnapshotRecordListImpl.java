package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation class for DtcSnapshotRecordList.
 * 
 * 
 */
public class DtcSnapshotRecordListImpl implements DtcSnapshotRecordList {

    private Byte dtcSnapshotRecordNumber;

    private Byte dtcSnapshotRecordNumberOfIdentifiers;

    /**
     * Keyed by Did, so adding the same Did again replaces the earlier value.
     */
    private Map<Did, DidValue> table = new HashMap<Did, DidValue>(3);

    /**
     * Implementation class constructor.
     * 
     * @param dtcSnapshotRecordNumber dtcSnapshotRecordNumber.
     * @param dtcSnapshotRecordNumberOfIdentifiers dtcSnapshotRecordNumberOfIdentifiers.
     */
    public DtcSnapshotRecordListImpl(Byte dtcSnapshotRecordNumber,
            Byte dtcSnapshotRecordNumberOfIdentifiers) {
        this.dtcSnapshotRecordNumber = dtcSnapshotRecordNumber;
        this.dtcSnapshotRecordNumberOfIdentifiers = dtcSnapshotRecordNumberOfIdentifiers;
    }

    /**
     * Implement the getData.
     * 
     * @param id Did.
     * @return DidValue.
     */
    @Override
    public DidValue getData(Did id) {
        // Returns null for a Did that was never added.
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
     * Implementation class iterator.
     * 
     * @return Iterator<Did>.
     */
    public Iterator<Did> iterator() {
        // Iteration order follows the hash map, not the order in which pairs were added.
        return table.keySet().iterator();
    }

    /**
     * RecordList data map add.
     * 
     * @param id Did Value set.
     * @param didValue DidValue.
     */
    public void addDidValuePair(Did id, DidValue didValue) {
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
}
