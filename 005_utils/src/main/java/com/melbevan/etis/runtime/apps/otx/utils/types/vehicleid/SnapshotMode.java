/*
 * Lists snapshot modes, each tied to a fixed identifier string, and converts to a mode from either
 * the constant name or that identifier.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

public enum SnapshotMode {

    FIRST_EVENT("selftest.snapshot.first.event"),
    LAST_EVENT("selftest.snapshot.last.event"),
    FREEZE_FRAME("selftest.freeze.frame.data");

    private final String snapshotId;

    SnapshotMode(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    /**
     * Looks up by constant name through valueOf, which throws IllegalArgumentException for an
     * unknown name and NullPointerException for null.
     */
    public static SnapshotMode fromValue(String value) {
        return SnapshotMode.valueOf(value);
    }

    /**
     * Scans the constants in declaration order and returns the one whose identifier matches
     * exactly; no match, including null, throws IllegalArgumentException.
     */
    public static SnapshotMode fromSnapshotId(String complexToolId) {
        for (SnapshotMode snapshotMode : SnapshotMode.values()) {
            if (snapshotMode.getSnapshotId().equals(complexToolId)) {
                return snapshotMode;
            }
        }
        throw new IllegalArgumentException("No SnapshotMode found for :" + complexToolId);
    }
}
