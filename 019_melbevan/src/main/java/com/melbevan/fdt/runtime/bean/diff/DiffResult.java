package com.melbevan.fdt.runtime.bean.diff;

import java.util.List;

/**
 * The result of a diff operation.
 *
 */
public interface DiffResult {

    /**
     * Simple/singleton DiffResult that represents no difference.
     */
    public static final DiffResult NO_DIFFERENCE = new SimpleDiffResult(false, "No difference");

    /**
     * True if this represents a difference; false if it represents no difference.
     * @return True is considered to be different; false if not.
     */
    public boolean isDifferent();

    /**
     * Describes whether this result has children results or is a leaf result.
     * @return True if there are children for this result; false if no children.
     */
    public boolean hasChildren();

    /**
     * If {@link #hasChildren()} is true, return the (immutable) list of children, otherwise returns an empty list.
     * @return The list of child {@link DiffResult instances}, or an empty list. In either case the list will be unmodifiable.
     */
    public List<DiffResult> getChildren();

    /**
     * Arbitrary reason/information about the difference (or no difference).
     * @return Description/reason thet this is a difference (or no difference).
     */
    public String getReason();

}
