/*
 * Predicate deciding whether one item matches; it is the common type that every filter here
 * implements.
 */
package com.melbevan.etis.runtime.utils.io.filter;

public interface Filter<T> {

    public boolean isMatch(T item);
}
