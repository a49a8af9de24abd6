package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.Snapshot;
import com.melbevan.etis.vehicle.beans.evis.SnapshotPID;

import java.util.List;

/**
 * OTX/VMC representation of the snapshot variable
 */
public class SnapshotVariable extends GuardedValue<Snapshot> {
    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor: Creates the variable with a null value (except for a null value {@link #isNull()} is false).
     */
    public SnapshotVariable() {
        // Delegates to the value constructor, so a variable created without a snapshot behaves
        // like one given a null snapshot.
        this(null);
    }

    /**
     * Constructor: Creates the variable with the snapshot.
     *
     * @param value The snapshot for which to create this variable. May be {@code null}.
     */
    public SnapshotVariable(final Snapshot value) {
        super(value);
    }

    /**
     * The mode is worked out from the snapshot ID on each call rather than stored, so it always
     * matches the snapshot held at that moment.
     */
    public SnapshotMode getSnapshotMode() {
        return SnapshotMode.fromSnapshotId(this.getValue().getSnapshotId());
    }

    /**
     * Each call builds a new ByteFieldVariable around the snapshot's raw bytes. Like the other
     * getters here, it needs a non-null Snapshot to be held.
     */
    public ByteFieldVariable getSnapshotRaw() {
        return new ByteFieldVariable(
                ByteCollection.createWrap(this.getValue().getSnapshotRaw())
        );
    }

    /**
     * Returns the list held by the snapshot's PID list itself, not a copy, and needs that PID list
     * to be non-null.
     */
    public List<SnapshotPID> getSnapshotPids() {
        return this.getValue().getSnapshotPIDList().getSnapshotPIDs();
    }
}
