package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the snapshot records supported, as a read-only list.
 */
public interface DtcSnapshotSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcSnapshotRecord> getDtcSnapshotRecord();

}
