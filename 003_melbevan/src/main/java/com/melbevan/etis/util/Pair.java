package com.melbevan.etis.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable name and value; equal when both parts are equal.
 *
 * @param <A> type of the name
 * @param <B> type of the value
 */
public class Pair<A, B> implements Serializable {

    private static final long serialVersionUID = 3342207870284906232L;

    private final A name;
    private final B value;

    public Pair(A name, B value) {
        this.name = name;
        this.value = value;
    }

    public A getName() {
        return name;
    }

    public B getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Generic arguments are erased, so a Pair with equal parts matches whatever its declared
        // types.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> that = (Pair<?, ?>) obj;
        // Null parts are allowed, so two pairs of (null, null) are equal.
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // A null part prints as "null", e.g. "a=null".
        return name + "=" + value;
    }
}
