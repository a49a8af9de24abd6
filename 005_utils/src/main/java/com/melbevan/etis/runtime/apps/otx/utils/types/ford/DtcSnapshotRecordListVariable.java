/*
 * Variable form of the snapshot-record-list holder, exposing the record number and identifier
 * count as ByteVariable values. Both getters build the results from whatever wrapper is held when
 * they are called.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteVariable;

public class DtcSnapshotRecordListVariable extends GuardedValue<DtcSnapshotRecordListWrapper> {
    private static final long serialVersionUID = 1L;

    public DtcSnapshotRecordListVariable() {
        super(null);
    }

    public DtcSnapshotRecordListVariable(DtcSnapshotRecordListWrapper dtcSnapshotRecordListWrapper) {
        super(dtcSnapshotRecordListWrapper);
    }

    /**
     * Returns a ByteLiteral typed as ByteVariable, so callers see the variable type while the
     * object is the literal subtype.
     */
    public ByteVariable getDtcSnapshotRecordNumber() {
        return new ByteLiteral(getValue().getDtcSnapshotRecordNumber());
    }

    /**
     * Like the record number, the identifier count is wrapped in a new literal on every call.
     */
    public ByteVariable getDtcSnapshotRecordNumberOfIdentifiers() {
        return new ByteLiteral(getValue().getDtcSnapshotRecordNumberOfIdentifiers());
    }
}
