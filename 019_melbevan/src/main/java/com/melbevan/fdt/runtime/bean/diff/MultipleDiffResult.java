package com.melbevan.fdt.runtime.bean.diff;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Complex diff result with multiple children and an arbitrary reason for all the children.
 *
 */
public class MultipleDiffResult implements DiffResult {

    /**
     * The list is kept as given, not copied, so later changes by the caller show through these
     * results.
     */
    private List<DiffResult> children;
    private String reason;

    /**
     * Constructor with reason and multiple children. An empty set of children reports no difference.
     *
     * @param reason Arbitrary reason describing all of the children.
     * @param children All children.
     */
    public MultipleDiffResult(String reason, DiffResult... children) {
        // Arrays.asList wraps the varargs array, so the children list is fixed in size.
        this(reason, Arrays.asList(children));
    }

    /**
     * Constructor with reason and multiple children (whether {@link DiffResult#isDifferent() different or not}).
     *
     * @param reason Arbitrary reason describing all of the children.
     * @param children All children.
     */
    public MultipleDiffResult(String reason, List<DiffResult> children) {
        this.reason = reason;
        this.children = children;
    }

    @Override
    public boolean isDifferent() {
        // With no children this reports no difference, as for an empty property list.
        for (DiffResult child : children) {
            if (child.isDifferent()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public List<DiffResult> getChildren() {
        // Wrapped on each call so callers cannot change the stored list through the result.
        return Collections.unmodifiableList(children);
    }

    @Override
    public String getReason() {
        return this.reason;
    }

    @Override
    public String toString() {
        // Children are rendered recursively, so the string nests as deeply as the diffed object
        // graph.
        String s = reason + "(details=";
        Iterator<DiffResult> iter = children.iterator();
        while (iter.hasNext()) {
            DiffResult child = iter.next();
            s += child.toString();
            if (iter.hasNext()) {
                s += ", ";
            }
        }
        s += ")";
        return s;
    }

}
