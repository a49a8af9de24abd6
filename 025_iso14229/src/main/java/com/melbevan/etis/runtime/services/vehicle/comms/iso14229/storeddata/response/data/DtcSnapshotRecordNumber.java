package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

/**
 * Snapshot record number for for Dtc data.
 */
public interface DtcSnapshotRecordNumber extends DtcData {

    /**
     * Get the snapshot record number from the response.  If this snapshot request is made with a value of 0xFF
     * then, the number returned will be all the record numbers is the card request range.
     */
    Byte getSnapshotRecordNumber();
}
