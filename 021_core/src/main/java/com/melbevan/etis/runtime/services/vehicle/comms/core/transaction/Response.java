package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

/**
 * Specific interface for response messages.
 */
public interface Response extends Interaction {
    /**
     * Indicates whether this is a positive response.
     *
     * @return True if the response is positive.
     */
    boolean isPositive();

    /**
     * Indicates whether this is a negative response.
     *
     * @return True if the response is negative.
     */
    boolean isNegative();

    /**
     * Returns a fresh response of the same concrete type.
     */
    Response newInstance();

    @Override
    void setAddress(long address);

    /**
     * Marks the response positive or negative after construction.
     */
    void setIsPositive(boolean b);
}
