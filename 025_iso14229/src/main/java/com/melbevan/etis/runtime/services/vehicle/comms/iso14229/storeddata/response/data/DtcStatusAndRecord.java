package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

/**
 * Holds Did and DidValue data for SID 19 sub-functions 4, 5, 11, 12.
 */
public interface DtcStatusAndRecord extends DtcStatus, DtcSnapshotRecordList {
}
