package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * The OTX/VMC representation of the snapshot mode variable
 */
public class SnapshotModeVariable extends GuardedValue<SnapshotMode> {
    /**
     * The serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor: Creates the variable with a null value (except for a null value {@link #isNull()} is false).
     */
    public SnapshotModeVariable() {
        // Delegates to the value constructor so that a variable created without a snapshot mode is
        // set up the same way as one given a null mode.
        this(null);
    }

    /**
     * Constructor: Creates the variable with the snapshot mode.
     *
     * @param value The snapshot mode for which to create this variable. May be {@code null}.
     */
    public SnapshotModeVariable(final SnapshotMode value) {
        // The null check and guarding of the mode are left to GuardedValue; this class adds no
        // state of its own.
        super(value);
    }

}
