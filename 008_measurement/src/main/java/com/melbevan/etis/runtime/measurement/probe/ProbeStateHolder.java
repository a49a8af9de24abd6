package com.melbevan.etis.runtime.measurement.probe;

/**
 * The ProbeStateHolder is a {@link ProbeStateHolder} holder for the specific sate
 * of the probes attached to the device.
 *
 * This bean is also used as a singleton...and not very elegantly either.
 */
public class ProbeStateHolder
{
    /**
     * Eagerly created, so getInstance never returns null and needs no locking.
     */
    private static final ProbeStateHolder INSTANCE = new ProbeStateHolder();

    /**
     * Volatile because the device callback thread writes these fields while the requesting thread
     * polls them.
     */
    private volatile boolean probeChecked = false;
    /**
     * Null until the first probe check sets it; callers comparing it against PROBE_OK treat null
     * as not OK.
     */
    private volatile ProbeState probeState = null;

    /**
     * Protected constructor.
     */
    protected ProbeStateHolder()
    {
        // Intentionally blank.
    }

    /**
     * @return The single instance created for this class.
     */
    public static ProbeStateHolder getInstance()
    {
        return INSTANCE;
    }

    public boolean isProbeChecked()
    {
        return probeChecked;
    }

    public void setProbeChecked(final boolean probeChecked)
    {
        this.probeChecked = probeChecked;
    }

    public ProbeState getProbeState()
    {
        return probeState;
    }

    public void setProbeState(ProbeState probeState)
    {
        this.probeState = probeState;
    }
}
