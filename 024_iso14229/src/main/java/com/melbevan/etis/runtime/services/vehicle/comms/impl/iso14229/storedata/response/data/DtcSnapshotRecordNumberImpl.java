package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordNumber;

/**
 * Implementation class for DtcSnapshotRecordNumber.
 * 
 * 
 */
public class DtcSnapshotRecordNumberImpl extends DtcDataImpl implements
        DtcSnapshotRecordNumber {
    private Byte snapshotRecordNumber;

    /**
     * Constructor that takes in the dtc and snapShotRecordNumber.
     * 
     * @param dtc dtc.
     * @param snapshotRecordNumber snapshotRecordNumber.
     */
    public DtcSnapshotRecordNumberImpl(Dtc dtc, Byte snapshotRecordNumber) {
        // The Dtc is already resolved, so no DTC bytes or resolver are kept.
        super(dtc);
        this.snapshotRecordNumber = snapshotRecordNumber;
    }

    /**
     * snapshotRecordNumber Getter.
     * 
     * @return snapshotRecordNumber byte.
     */
    public Byte getSnapshotRecordNumber() {
        return snapshotRecordNumber;
    }
    
}
