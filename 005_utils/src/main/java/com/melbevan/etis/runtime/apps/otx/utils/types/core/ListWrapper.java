package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list value held by an OTX list variable: an {@link ArrayList} that is {@link Comparable}, so
 * that it can be guarded. Lists compare element by element (elements that are not comparable to
 * each other count as equal), then by size.
 *
 * @param <T> element type
 */
public class ListWrapper<T> extends ArrayList<T> implements Comparable<ListWrapper<T>> {

    private static final long serialVersionUID = 1L;

    public ListWrapper() {
        super();
    }

    public ListWrapper(Collection<? extends T> values) {
        // A null collection gives an empty list instead of a NullPointerException.
        super(values == null ? new ArrayList<T>() : values);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(ListWrapper<T> other) {
        if (other == null) {
            return 1;
        }
        int n = Math.min(size(), other.size());
        for (int i = 0; i < n; i++) {
            Object left = get(i);
            Object right = other.get(i);
            // Also covers two nulls at the same index, which count as equal.
            if (left == right) {
                continue;
            }
            if (left == null) {
                return -1;
            }
            if (right == null) {
                return 1;
            }
            // Compared only when right is of left's class or a subclass, so an Integer against a
            // Long counts as equal.
            if (left instanceof Comparable && left.getClass().isInstance(right)) {
                int result = ((Comparable) left).compareTo(right);
                if (result != 0) {
                    return result;
                }
            }
        }
        // When all shared elements are equal, the shorter list is smaller: [1, 2] sorts before [1,
        // 2, 3].
        return Integer.compare(size(), other.size());
    }
}
