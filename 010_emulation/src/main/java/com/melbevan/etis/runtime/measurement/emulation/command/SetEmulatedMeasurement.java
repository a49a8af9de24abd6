/*
 * Command that stores a given emulated measurement under a given measurement type in the container
 * it runs on, so the device's next request for that type uses it instead of creating a zero
 * reading. Both values are fixed at construction, so one instance always stores the same pair, and
 * execution returns nothing.
 */
package com.melbevan.etis.runtime.measurement.emulation.command;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurement;
import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.MeasurementEmulationValueContainer;
import com.melbevan.otx.command.AbstractCommand;

public class SetEmulatedMeasurement extends AbstractCommand<MeasurementEmulationValueContainer, Void, RuntimeException> {
    private final MeasurementType type;
    private final EmulatedMeasurement measurement;

    public SetEmulatedMeasurement(final MeasurementType type, final EmulatedMeasurement measurement) {
        this.type = type;
        this.measurement = measurement;
    }

    @Override
    public Void execute(final MeasurementEmulationValueContainer receiver) {
        receiver.setMeasurement(this.type, this.measurement);
        return null;
    }
}
