package com.melbevan.etis.runtime.measurement.probe;

/**
 * This is an enum representing the {@link ProbeState} as reported by the {@link DeviceCallbackListener}.
 * <ul>
 * <li>{@link #PROBE_OK}     - No probe reported an error.</li>
 * <li>{@link #PROBE_RED}    - The reported probe state is for the red colored probe.</li>
 * <li>{@link #PROBE_BLACK}  - The reported probe state is for the black colored probe.</li>
 * <li>{@link #PROBE_PRESSURE_C4}  - The reported probe state is for  C4 probe is shorted with Pressure probe.
 * <li>{@link #PROBE_PRESSURE_C3}  - The reported probe state is for  C3 probe is shorted with Pressure probe.
 * <li>{@link #PROBE_CURRENT_50}   - The reported probe state is for  50 mA probe is shorted with current probe
 * <li>{@link #PROBE_CURRENT_100}  - The reported probe state is for  100 mA probe is shorted with current probe
 * </ul>
 */
public enum ProbeState
{
    PROBE_OK                (0L),
    PROBE_RED               (1L),
    PROBE_BLACK             (2L),
    PROBE_PRESSURE_C3       (3L),
    PROBE_PRESSURE_C4       (4L),
    /**
     * Codes 5 to 8 have no constant here, so a device reporting any of them makes
     * getProbeStateFromLong throw.
     */
    PROBE_CURRENT_50        (9L),
    PROBE_CURRENT_100       (10L);

    /**
     * The raw code exchanged with the device callback; each constant has a distinct value, so
     * lookup by value finds at most one match.
     */
    private final long probeState;

    /**
     * Extended enum passed the long value for the probe state.
     *
     * @param probeState - the final value for the probeState.
     */
    private ProbeState(final long probeState)
    {
        this.probeState = probeState;
    }

    /**
     * @return the long value representing that probe state as used by the
     *         {@link DeviceCallbackListener}.
     */
    public long getLong()
    {
        return this.probeState;
    }

    /**
     * This method retrieves the ProbeState enum that corresponds to the passed
     * in long value representing the {@link ProbeState}.
     *
     * @param probeState - the probeState.
     * @return the {@link ProbeState}.
     * @throws IllegalArgumentException - if the passed in long value is invalid.
     */
    public static ProbeState getProbeStateFromLong(final long probeState) throws IllegalArgumentException
    {
        // Linear scan over seven constants; the cost is negligible and needs no lookup map.
        for (ProbeState probeStateEnum : ProbeState.values())
        {
            if (probeStateEnum.getLong() == probeState)
            {
                return probeStateEnum;
            }
        }

        // An unknown code is rejected rather than mapped to a default, so callers must be ready
        // for this exception on any value the device sends.
        throw new IllegalArgumentException("The probeState: " + probeState + " did not match any known " +
                "ProbeState value.");
    }
}
