/*
 * Holds the details of one probe event: which probe fired it, the channel it occurred on, the
 * measurement type involved and an optional measurement value. Every field is final and set once
 * in the constructor, so an instance does not change after creation.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe;

import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

/**
 * A class for probe event data
 * 
 * 
 */
public class ProbeEventData
{

    private final PhysicalProbeType probeType;
    /**
     * Stored as a long, so channel numbers are not limited to the int range.
     */
    private final long channel;
    private final MeasurementType measurementType;
    private final Measurement probeEventMeasurement;

    /**
     * Does no checks, so null arguments are stored and later returned as they are.
     */
    public ProbeEventData(PhysicalProbeType physicalProbeType, long channel, MeasurementType measurementType, Measurement probeEventMeasurement)
    {
        this.probeType = physicalProbeType;
        this.channel = channel;
        this.measurementType = measurementType;
        this.probeEventMeasurement = probeEventMeasurement;
    }

    /**
     * @return the probeType
     */
    public PhysicalProbeType getProbeType()
    {
        return probeType;
    }

    /**
     * @return the channel
     */
    public long getChannel()
    {
        return channel;
    }

    /**
     * @return the measurementType
     */
    public MeasurementType getMeasurementType()
    {
        return measurementType;
    }

    /**
     * @return the probeEventMeasurement
     */
    public Measurement getProbeEventMeasurement()
    {
        return probeEventMeasurement;
    }
}
