package com.melbevan.fdrs.core.model.common.api;

/**
 * The scaling of a numeric sub-field.
 *
 * @param <R> the resolution type
 */
public interface NumericParameters<R extends Resolution>
{
    /**
     * Typed as R so each protocol's model gets its own resolution class back without a cast.
     */
    R getResolution();

    void setResolution( R value );
}
