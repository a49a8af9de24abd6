package com.melbevan.fdt.runtime.bean.diff;

import java.util.Collections;
import java.util.List;

/**
 * Simple, usually leaf-result representation for a diff result, which doesn't have a history trail.
 *
 */
public class SimpleDiffResult implements DiffResult {

    private boolean isDifferent;
    private String reason;

    /**
     * Constructor defaults is-different to true.
     * @param reason Reason associated with the true is-different diff result.
     */
    public SimpleDiffResult(String reason) {
        // A reason-only result always marks a difference; use the two-argument form for a
        // non-difference.
        this(true, reason);
    }

    /**
     * Static helper method that constructs a {@code SimpleDiffResult} from the given detail and comparison.
     * @param result
     *      {@link java.lang.Comparable}-style comparison result that says whether it's different,
     *      greater than, or less than. A zero result will have a {@link SimpleDiffResult diff result} that says they're
     *      the same. A positive or negative value will have a difference result with that
     *      detail (and the ordering choice as the prefix).
     * @param detail
     *      Detail (if the result and therefore difference is actionable).
     * @return
     *      {@code SimpleDiffResult}.
     */
    public static DiffResult fromComparison(int result, String detail) {
        DiffResult diff;
        // Only the sign counts; for example a result of 5 and of 1 both give "left is more than
        // right".
        if (result > 0) {
            diff = new SimpleDiffResult(detail + ": left is more than right");
        } else if (result < 0) {
            diff = new SimpleDiffResult(detail + ": right is more than left");
        } else {
            diff = DiffResult.NO_DIFFERENCE;
        }
        return diff;
    }

    /**
     * Constructor with explicit point-out of a difference plus arbitrary reason.
     * @param isDifferent Whether the two underlying objects are different.
     * @param reason Reason associated with the producing result.
     */
    public SimpleDiffResult(boolean isDifferent, String reason) {
        this.isDifferent = isDifferent;
        this.reason = reason;
    }

    @Override
    public boolean isDifferent() {
        return isDifferent;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public List<DiffResult> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return reason;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores the reason, so two non-different results are always equal regardless of
        // text.
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj instanceof DiffResult) {
            DiffResult other = (DiffResult)obj;
            // A result that reports a difference never equals anything except itself, so equals is
            // not symmetric with the identity case and hashCode is left as identity-based.
            if (!isDifferent()) {
                // If we're not different, then equal means the other must NOT be different either.
                return !other.isDifferent();
            }
        }
        return false;
    }

}
