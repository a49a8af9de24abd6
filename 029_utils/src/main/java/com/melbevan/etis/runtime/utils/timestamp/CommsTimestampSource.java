package com.melbevan.etis.runtime.utils.timestamp;

/**
 * Comms timestamp source.
 * <p>
 * Measurement Module sources are pre-created and cached, one per channel ID;
 * J2534 sources wrap an opaque, non-null channel handle.
 */
public abstract class CommsTimestampSource {
    public static final int MM_SCOPE_HEADER = 0;
    public static final int MM_CALLBACK_EVENT = 5;
    public static final int MM_CH_ID_MIN = 1;
    /**
     * Four scope channels, IDs 1 to 4, so MM_CH_ID_CNT is 4 - 1 + 1 = 4.
     */
    public static final int MM_CH_ID_MAX = MM_CH_ID_MIN + 3;
    public static final int MM_CH_ID_CNT = MM_CH_ID_MAX - MM_CH_ID_MIN + 1;

    /**
     * Indexed by channel ID, so index 0 is the scope header, 1 to 4 the scope channels and 5 the
     * callback event; getMMTimestampSource returns mmSourceChs[channelId] directly, so reordering
     * or inserting entries returns the wrong source.
     */
    private static final MMTimestampSource[] mmSourceChs = new MMTimestampSource[]{new MMTimestampSource(MM_SCOPE_HEADER),
            new MMTimestampSource(MM_CH_ID_MIN),
            new MMTimestampSource(MM_CH_ID_MIN + 1),
            new MMTimestampSource(MM_CH_ID_MIN + 2),
            new MMTimestampSource(MM_CH_ID_MIN + 3),
            new MMTimestampSource(MM_CALLBACK_EVENT)};

    static {
        // Each cached channel source must sit at the array index equal to its channel ID.
        for (int i = MM_CH_ID_MIN; i <= MM_CH_ID_MAX; i++) {
            // Only indices 1 to 4 are checked; the scope header at 0 and callback event at 5 rely
            // on their literal placement in the initializer.
            if (mmSourceChs[i].getChannelId() != i) {
                // Thrown from a static initializer, this surfaces as ExceptionInInitializerError
                // and leaves the class unusable for the rest of the run.
                throw new IllegalStateException(new StringBuilder().append("Measurement Module Source channel ")
                        .append(Integer.toString(i)).append(" has incorrect placement in array with channel ")
                        .append(mmSourceChs[i].getChannelId()).toString());
            }
        }
    }

    /**
     * Constructor not public, only the nested types may extend this.
     */
    private CommsTimestampSource() {
    }

    /**
     * Timestamp Source matching a J2534 class using a non-null channel source; caller will need to cast.
     */
    public static final class J2534TimestampSource extends CommsTimestampSource {
        /**
         * Opaque channel handle, never null.
         */
        private final Object channel;

        /**
         * Constructor.
         *
         * @param channel value for J2534-like protocols.
         * @throws NullPointerException if channel is null.
         */
        J2534TimestampSource(Object channel) {
            super();
            // Equality and hashing delegate to the channel, so a null handle is rejected here
            // rather than carried into a map key.
            if (null == channel) {
                throw new NullPointerException("Channel is null!");
            }//if
            this.channel = channel;
        }//constructor

        /**
         * Getter of the opaque channel handle.
         * Caller will need to cast to expected type.
         *
         * @return Object non-null channel handle.
         */
        public Object getChannel() {
            return channel;
        }//getChannel

        /**
         * Equal only to an instance of the same class with an equal channel.
         *
         * @param o another instance to check for equality.
         * @return true if logically equals, false otherwise.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final J2534TimestampSource that = (J2534TimestampSource) o;

            // The null branch cannot be reached, since the constructor rejects null, but keeps
            // equals symmetric with hashCode.
            return channel != null ? channel.equals(that.channel) : that.channel == null;
        }//equals

        /**
         * Hash code consistent with {@link #equals(Object)}.
         *
         * @return hash code of the channel.
         */
        @Override
        public int hashCode() {
            return channel != null ? channel.hashCode() : 0;
        }//hashCode

        /**
         * Override of parents because there is sub-class data for the logic.
         *
         * @return String all available instance data.
         */
        @Override
        public String toString() {
            return "J2534TimestampSource{" +
                    "channel=" + channel +
                    "} " + super.toString();
        }//toString
    }//J2534TimestampSource

    /**
     * Timestamp Source matching a MM type.
     */
    public static final class MMTimestampSource extends CommsTimestampSource {
        /**
         * MM channel ID.
         */
        private final int channelId;

        /**
         * Constructor.
         *
         * @param channelId 1-4, 0 (scope header) or 5 (callback event) as valid for a MM.
         * @throws IllegalArgumentException if channelId is not valid.
         */
        MMTimestampSource(int channelId) {
            super();
            // Accepts exactly 0, 1 to 4 and 5; this must match the check in getMMTimestampSource
            // and the layout of mmSourceChs.
            if ((channelId >= CommsTimestampSource.MM_CH_ID_MIN && channelId <= CommsTimestampSource.MM_CH_ID_MAX)
                    || channelId == CommsTimestampSource.MM_SCOPE_HEADER || channelId == CommsTimestampSource.MM_CALLBACK_EVENT) {
                this.channelId = channelId;
            } else {
                // The message states only the 1 to 4 range, although 0 and 5 are also accepted.
                throw new IllegalArgumentException(new StringBuilder().append("Measurement Module channel ID is out of range (")
                        .append(Integer.toString(CommsTimestampSource.MM_CH_ID_MIN)).append('-')
                        .append(Integer.toString(CommsTimestampSource.MM_CH_ID_MAX)).append(") but was ")
                        .append(Integer.toString(channelId)).toString());
            }//else
        }//constructor

        /**
         * Getter of channel ID.
         *
         * @return channel ID.
         */
        public int getChannelId() {
            return channelId;
        }//getChannelId

        /**
         * Equal only to an instance of the same class with the same channel ID.
         *
         * @param o another instance to check for equality.
         * @return true if logically equals, false otherwise.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final MMTimestampSource that = (MMTimestampSource) o;

            return channelId == that.channelId;
        }//equals

        /**
         * Hash code consistent with {@link #equals(Object)}.
         *
         * @return the channel ID.
         */
        @Override
        public int hashCode() {
            // Channel IDs are distinct small ints, so using the ID itself gives a distinct hash
            // per cached source.
            return channelId;
        }//hashCode

        /**
         * Override of parents because there is sub-class data for the logic.
         *
         * @return String all available instance data.
         */
        @Override
        public String toString() {
            return "MMTimestampSource{" +
                    "channelId=" + channelId +
                    "} " + super.toString();
        }//toString
    }//MMTimestampSource

    /**
     * Static J2534 type Channel source creation.
     * <p>
     * Not cached, each call creates a new instance.
     *
     * @param channel May not be null.
     * @return Source instance.
     * @throws NullPointerException if channel is null.
     */
    public static J2534TimestampSource getJ2534TimestampSource(Object channel) {
        // Two sources made from equal channels are distinct objects but compare equal, so lookups
        // in hashed collections match by channel.
        return new J2534TimestampSource(channel);
    }//getJ2534TimestampSource

    /**
     * Static MM type Channel source accessor.
     *
     * @param channelId 0 means scope header, 1-4 mean scope channel, 5 means callback event.
     * @return Source instance from the pre-created cache.
     * @throws IllegalArgumentException If invalid.
     */
    public static MMTimestampSource getMMTimestampSource(int channelId) {
        if (channelId == MM_SCOPE_HEADER
                || channelId == MM_CALLBACK_EVENT
                || (channelId >= MM_CH_ID_MIN && channelId <= MM_CH_ID_MAX)) {
            // Never allocates; repeated calls with the same ID return the same cached instance, so
            // identity comparison also holds.
            return mmSourceChs[channelId];
        }//if
        // Reached for any ID outside 0 to 5, including negatives, before the array is indexed, so
        // no ArrayIndexOutOfBoundsException escapes.
        throw new IllegalArgumentException(new StringBuilder().append("Measurement Module channel ID is out of range (")
                .append(Integer.toString(MM_CH_ID_MIN)).append('-')
                .append(Integer.toString(MM_CH_ID_MAX)).append(") but was ")
                .append(Integer.toString(channelId)).toString());
    }//getMMTimestampSource
}//CommsTimestampSource
