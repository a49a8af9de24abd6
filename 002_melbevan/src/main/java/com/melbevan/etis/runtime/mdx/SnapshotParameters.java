package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Container exposing the list of snapshot record data entries; no setter.
 */
public interface SnapshotParameters extends MdxObject {

    List<SnapshotRecordData> getSnapshotRecordData();

}
