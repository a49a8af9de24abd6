/*
 * Joins two value-change listeners into one node, so nested nodes form a binary tree that passes
 * each event to every leaf, with the first branch before the second. The static add and remove
 * build and prune that tree without changing any existing node, since both fields are final.
 * Removal rebuilds only the path to the removed listener and reuses untouched subtrees. Listeners
 * are matched by identity, not equals.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types;

public class GuardedValueEventMulticaster implements GuardedValueChangeListener {

    private final GuardedValueChangeListener first;
    private final GuardedValueChangeListener second;

    /**
     * Forwards the specified value change event to the child listeners that
     * comprise this listener.
     * 
     * @param event
     *        event.
     */
    @Override
    public void valueChanged(GuardedValueChangeEvent event) {
        // The first branch runs before the second; if it throws, the second branch is never
        // called.
        first.valueChanged(event);
        second.valueChanged(event);
    }

    /**
     * Constructor.
     * 
     * @param first
     *        -- The listener to forward events to.
     * @param second
     *        -- The listener to forward events to.
     */
    protected GuardedValueEventMulticaster(GuardedValueChangeListener first,
                                           GuardedValueChangeListener second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Removes a listener from this multicaster and returns the resulting multicast listener.
     * 
     * @param oldListener
     *        -- the listener to be removed.
     */
    protected GuardedValueChangeListener remove(GuardedValueChangeListener oldListener) {
        // When a direct child matches, the sibling replaces this whole node. If the same listener
        // sits in both branches, only the first copy is removed.
        if (oldListener == this.first) {
            return this.second;
        } else if (oldListener == this.second) {
            return this.first;
        } else {
            // Otherwise search both branches; a branch with no match comes back as the same
            // object.
            GuardedValueChangeListener newFirst = removeInternal(this.first, oldListener);
            GuardedValueChangeListener newSecond = removeInternal(this.second, oldListener);
            // Nothing was removed, so return this node itself and let callers see by identity that
            // the tree is unchanged.
            if (newFirst == this.first && newSecond == this.second) {
                return this;
            }
            // Example: removing B from ((A,B),C) gives first branch A and second branch C, so a
            // new node (A,C) is built; addInternal drops a null branch.
            return addInternal(newFirst, newSecond);
        }
    }

    protected static GuardedValueChangeListener addInternal(GuardedValueChangeListener first,
                                                            GuardedValueChangeListener second) {
        // A null side means no listener, so add(null, null) yields null.
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            return new GuardedValueEventMulticaster(first, second);
        }
    }

    /**
     * Starting from null, add(add(null, A), B) gives the node (A,B).
     */
    public static GuardedValueChangeListener add(GuardedValueChangeListener first,
                                                 GuardedValueChangeListener second) {
        return addInternal(first, second);
    }

    protected static GuardedValueChangeListener removeInternal(GuardedValueChangeListener listener,
                                                               GuardedValueChangeListener oldListener) {
        // A matching leaf, or an empty tree, becomes null, meaning no listener remains.
        if (listener == oldListener || listener == null) {
            return null;
        } else if (listener instanceof GuardedValueEventMulticaster) {
            return ((GuardedValueEventMulticaster) listener).remove(oldListener);
        } else {
            return listener;
        }
    }

    public static GuardedValueChangeListener remove(GuardedValueChangeListener listener,
                                                    GuardedValueChangeListener oldListener) {
        return removeInternal(listener, oldListener);
    }
}
