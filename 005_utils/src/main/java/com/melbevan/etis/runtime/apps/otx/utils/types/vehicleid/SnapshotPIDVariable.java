package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.vehicle.beans.evis.SnapshotPID;

/**
 * OTX/VMC representation of the snapshot PID variable
 */
public class SnapshotPIDVariable extends GuardedValue<SnapshotPID> {
    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor: Creates the variable with a null value (except for a null value {@link #isNull()} is false).
     */
    public SnapshotPIDVariable() {
        // Delegates to the value constructor, so a variable created without a PID behaves like one
        // given a null PID.
        this(null);
    }

    /**
     * Constructor: Creates the variable with the snapshot pid.
     *
     * @param value The snapshot pid for which to create this variable. May be {@code null}.
     */
    public SnapshotPIDVariable(final SnapshotPID value) {
        super(value);
    }

    /**
     * Calls getValue() without a null check, so all four getters need a non-null SnapshotPID to be
     * held.
     */
    public String getSnapshotPidAddress() {
        return this.getValue().getAddress();
    }

    public String getSnapshotPidName() {
        return this.getValue().getName();
    }

    public String getSnapshotPidValue() {
        // Returns the PID's value as the bean stores it, as a String, with no conversion to a
        // number or unit.
        return this.getValue().getValue();
    }

    public String getSnapshotPidUnit() {
        return this.getValue().getUnit();
    }
}
