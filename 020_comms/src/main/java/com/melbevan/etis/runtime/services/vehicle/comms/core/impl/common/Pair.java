/*
 * Holds two values of independent types in final fields, made only through the of factory.
 * Equality, hashing and the text form all derive from both values.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable pair of values.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public final class Pair<L, R> implements Serializable {

    private static final long serialVersionUID = 6049263270148553162L;

    private final L left;
    private final R right;

    private Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Neither value is checked, so either may be null.
     */
    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        // Only the values are compared, not the type parameters, so Pair.of(1, null) equals any
        // pair holding 1 and null, whatever its declared types.
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        // For example, Pair.of(1, "a") gives (1,a), and a null value prints as null.
        return "(" + left + "," + right + ")";
    }
}
