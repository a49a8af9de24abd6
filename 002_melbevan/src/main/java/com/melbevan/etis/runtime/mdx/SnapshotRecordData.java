package com.melbevan.etis.runtime.mdx;

/**
 * One snapshot record: its supported DIDs, a long count of samples per record, a description, an
 * id, and a reference to a DtcSnapshotRecord, all settable.
 */
public interface SnapshotRecordData extends MdxObject {

    DidsSupportedBySnapshot getDidsSupportedBySnapshot();

    void setDidsSupportedBySnapshot(DidsSupportedBySnapshot value);

    long getSamplesSnapshotDataPerRecord();

    void setSamplesSnapshotDataPerRecord(long value);

    String getDescription();

    void setDescription(String value);

    String getId();

    void setId(String value);

    DtcSnapshotRecord getSnapshotRef();

    void setSnapshotRef(DtcSnapshotRecord value);

}
