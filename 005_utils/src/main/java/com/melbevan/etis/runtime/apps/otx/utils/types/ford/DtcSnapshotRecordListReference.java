/*
 * Guarded holder for a DtcSnapshotRecordListWrapper that exposes the snapshot record number and
 * its count of identifiers, each wrapped in a new ByteLiteral.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteReference;

public class DtcSnapshotRecordListReference extends GuardedValue<DtcSnapshotRecordListWrapper> {
    private static final long serialVersionUID = 1L;

    public DtcSnapshotRecordListReference() {
        super(null);
    }

    public DtcSnapshotRecordListReference(DtcSnapshotRecordListWrapper dtcSnapshotRecordListWrapper) {
        super(dtcSnapshotRecordListWrapper);
    }

    /**
     * Each call wraps the current value's field in a new literal; nothing is cached between calls.
     */
    public ByteReference getDtcSnapshotRecordNumber() {
        return new ByteLiteral(getValue().getDtcSnapshotRecordNumber());
    }

    public ByteReference getDtcSnapshotRecordNumberOfIdentifiers() {
        return new ByteLiteral(getValue().getDtcSnapshotRecordNumberOfIdentifiers());
    }
}
