/*
 * Abstract base for per-measurement settings. It stores the pooled flag and leaves the measurement
 * type to subclasses. It also gives subclasses a probe-pair check that rejects pairing a probe
 * type with itself for BATPOS, BATNEG and GROUND.
 */
package com.melbevan.etis.runtime.measurement.api.measurement;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ConfigurationException;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;

/**
 * Contains configuration options for a particular measurement.
 */
public abstract class MeasurementOptions
{
    /**
     * Set only once, in the constructor, and exposed through isPooled.
     */
    private final boolean pooled;

    protected MeasurementOptions(boolean pooled)
    {
        this.pooled = pooled;
    }

    public boolean isPooled()
    {
        return pooled;
    }

    public abstract MeasurementType getMeasurementType();

    /**
     * Both arguments must be non-null, because equals is called on them directly.
     */
    protected void checkForValidProbes(ProbeType probeType1, ProbeType probeType2) throws ConfigurationException
    {
        // Only identical pairs of these three types are rejected. For example, BATPOS with GROUND
        // passes, while GROUND with GROUND throws.
        if (
            (probeType1.equals(ProbeType.BATPOS) && probeType2.equals(ProbeType.BATPOS)) ||
                (probeType1.equals(ProbeType.BATNEG) && probeType2.equals(ProbeType.BATNEG)) ||
                (probeType1.equals(ProbeType.GROUND) && probeType2.equals(ProbeType.GROUND))
        )
        {
            throw new ConfigurationException("Invalid probe configuration. Probes cannot be configured to BATPOS-BATPOS, BATNEG-BATNEG or GROUND-GROUND.");
        }
    }
}
