/*
 * Negates a wrapped filter. not() unwraps instead of nesting, so not(not(f)) returns the original
 * f. Both not() and the constructor reject a null filter.
 */
package com.melbevan.etis.runtime.utils.io.filter;

public class NotFilter<T> implements Filter<T> {

    private final Filter<T> wrapped;

    protected NotFilter(Filter<T> wrapped) {
        if (wrapped == null) {
            throw new IllegalArgumentException("Wrapped filter cannot be null");
        }
        this.wrapped = wrapped;
    }

    public static <T> Filter<T> not(Filter<T> other) {
        if (other == null) {
            throw new IllegalArgumentException("Wrapped filter cannot be null");
        }
        if (other instanceof NotFilter) {
            return ((NotFilter) other).wrapped;
        }
        return new NotFilter<T>(other);
    }

    public boolean isMatch(T o) {
        return !wrapped.isMatch(o);
    }
}
