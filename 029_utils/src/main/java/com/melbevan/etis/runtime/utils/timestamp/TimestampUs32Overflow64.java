package com.melbevan.etis.runtime.utils.timestamp;

/**
 * Interface defining manager that can adjust any hardware module's wrapping 32-bit timestamp into an internal overflow count
 * so it can provide a 64-bit long value of that timestamp.
 *
 * @param <T> the implementation specific handle.
 */
public interface TimestampUs32Overflow64<T> {

    /**
     * Overflow state of a single message source.
     */
    public interface DevMsgSourceOverflowState {
        /**
         * Getter of starting offset of this source.
         *
         * @return long origin timestamp in microseconds.
         */
        long getOriginTimestampUs();
    }//DevMsgSourceOverflowState

    /**
     * Global overflow state, opaque for external use.
     */
    public interface GlobalOverflowState {
        /**
         * Getter of global starting offset.
         *
         * @return long origin timestamp in microseconds.
         */
        long getOriginTimestampUs();
    }//GlobalOverflowState

    /**
     * Manually reset the state of the correction.
     */
    void reset();

    /**
     * Query if this has been reset and not used since.
     *
     * @return true if reset but not used, false otherwise.
     */
    boolean isReset();

    /**
     * Close to prevent future use.
     *
     * @return true if first to close, false if already closed.
     */
    boolean close();

    /**
     * Query if this manager has been closed.
     *
     * @return true if closed, false otherwise.
     */
    boolean isClosed();

    /**
     * Getter of global overflow state.
     *
     * @return GlobalOverflowState.
     * @throws IllegalStateException if already closed.
     */
    GlobalOverflowState getGlobalState() throws IllegalStateException;

    /**
     * Getter of state for a given source.
     *
     * @param devMsgSource the message source.
     * @return DevMsgSourceOverflowState.
     * @throws IllegalStateException if already closed.
     */
    DevMsgSourceOverflowState getDevMsgSourceState(T devMsgSource) throws IllegalStateException;

    /**
     * Given the 32-bit raw timestamp and its source, returns the corrected 64-bit timestamp.
     *
     * @param timestampRawUs raw timestamp with/without bit cast upper
     * @param devMsgSource channel source which created the timestamp
     * @return long corrected timestamp in microseconds
     * @throws IllegalStateException if already closed.
     */
    long getCorrectedTimestamp(long timestampRawUs, T devMsgSource) throws IllegalStateException;

    /**
     * Removes a message source from the tracked sources.
     *
     * @param devMsgSource for this correction type.
     * @return true if removed, false otherwise.
     */
    public boolean removeDevMsgSource(T devMsgSource);

    /**
     * toString override to show current state.
     *
     * @return String outlining current instance data.
     */
    @Override
    public String toString();
}//TimestampUs32Overflow64
