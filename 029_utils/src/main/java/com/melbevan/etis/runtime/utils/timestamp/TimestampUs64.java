package com.melbevan.etis.runtime.utils.timestamp;

/**
 * Interface defining a 64-bit timestamp in microseconds.
 */
public interface TimestampUs64 {


    /**
     * Getter of 64-bit timestamp value in microseconds.
     *
     * @return long timestamp in microseconds.
     */
    public long getTimestampLong64();

    /**
     * Setter of 64-bit timestamp value in microseconds.
     *
     * @param timestamp timestamp in microseconds.
     * @throws UnsupportedOperationException if it cannot be changed.
     */
    public void setTimestampLong64(long timestamp) throws UnsupportedOperationException;
}//TimestampUs64
