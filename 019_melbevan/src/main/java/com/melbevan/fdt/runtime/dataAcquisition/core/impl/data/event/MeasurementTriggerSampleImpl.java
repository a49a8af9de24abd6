/*
 * Reuses the measurement sample's fields and serialisation unchanged and reports only a different
 * event type, so EventFactory creates it for its own code.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementTriggerSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;

public class MeasurementTriggerSampleImpl extends MeasurementSampleImpl implements MeasurementTriggerSample {
    public MeasurementTriggerSampleImpl(MeasurementSignalImpl vcmmMeasurementSignal, long timestamp, int readValue, boolean isMinValueSample) {
        super(vcmmMeasurementSignal, timestamp, readValue, isMinValueSample);
    }

    /**
     * Used by EventFactory before read fills the inherited fields.
     */
    public MeasurementTriggerSampleImpl(long timestamp) {
        super(timestamp);
    }

    @Override
    public EventType getType() {
        return EventType.MEASUREMENT_TRIGGER_SAMPLE;
    }
}
