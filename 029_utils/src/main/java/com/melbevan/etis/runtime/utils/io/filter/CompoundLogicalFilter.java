/*
 * Combines child filters into one AND or OR filter. The two static factories build anonymous
 * subclasses whose safeIsMatch short-circuits over the child list. isMatch, add, remove, toArray
 * and toString all take one lock on that shared list, so evaluation and changes to the list
 * exclude each other. iterator and hasFilter read the list without taking the lock.
 */
package com.melbevan.etis.runtime.utils.io.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CompoundLogicalFilter<T> implements Filter<T>, Serializable, Iterable<Filter<T>> {

    private static final long serialVersionUID = 4428562408636418825L;

    protected final List<Filter<T>> elements;

    /**
     * Stops at the first child that fails. With no children it returns true.
     */
    public static <T> CompoundLogicalFilter<T> createAndFilter(Filter<T>... filters) {
        return new CompoundLogicalFilter<T>(filters) {
            protected boolean safeIsMatch(T msg) {
                boolean result = true;
                for (Filter filter : elements) {
                    result = result && filter.isMatch(msg);
                    if (!result) {
                        break;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Stops at the first child that matches. With no children it returns false.
     */
    public static <T> CompoundLogicalFilter<T> createOrFilter(Filter<T>... filters) {
        return new CompoundLogicalFilter<T>(filters) {
            protected boolean safeIsMatch(T msg) {
                boolean result = false;
                for (Filter filter : elements) {
                    result = result || filter.isMatch(msg);
                    if (result) {
                        break;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Non-fair lock guarding every locked access to elements. Because it is reentrant, a child
     * that calls back into this same compound on the same thread does not block itself.
     */
    private ReentrantLock elementLock = new ReentrantLock(false);

    public CompoundLogicalFilter(Filter<T> ... elements) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
        // and remove would fail on it.
        this.elements = new ArrayList<>(Arrays.asList(elements));
    }

    @Override
    public boolean isMatch(T o) {
        try {
            elementLock.lock();
            // The lock is held while all children are evaluated, so an add or remove from another
            // thread waits until this evaluation finishes.
            return safeIsMatch(o);
        } finally {
            elementLock.unlock();
        }
    }

    /**
     * Implementations are called with the lock held and may read elements directly.
     */
    protected abstract boolean safeIsMatch(T msg);

    @Override
    public Iterator<Filter<T>> iterator() {
        return elements.iterator();
    }

    public void add(Filter<T> f) {
        try {
            elementLock.lock();
            elements.add(f);
        } finally {
            elementLock.unlock();
        }
    }

    public void remove(Filter<T> f) {
        try {
            elementLock.lock();
            // Removes the first element equal to f. If no element is equal, the list is unchanged.
            elements.remove(f);
        } finally {
            elementLock.unlock();
        }
    }

    public Filter<T>[] toArray() {
        try {
            elementLock.lock();
            // Returns a new array, so later changes to the list are not reflected in it.
            return elements.toArray(new Filter[elements.size()]);
        } finally {
            elementLock.unlock();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CompoundFilter: (");
        elementLock.lock();
        try {
            Iterator<Filter<T>> iter = iterator();
            while (iter.hasNext()) {
                Filter<T> child = iter.next();
                sb.append('[').append(child).append(']');
                if (iter.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(")");
        } finally {
            elementLock.unlock();
        }
        return sb.toString();
    }

    public boolean hasFilter(Filter filter) {
        return elements.contains(filter);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CompoundLogicalFilter) {
            if (this == obj) {
                return true;
            }
            CompoundLogicalFilter other = (CompoundLogicalFilter)obj;
            // Only the child lists are compared, element by element and in order.
            return elements.equals(other.elements);
        }
        return false;
    }

}
