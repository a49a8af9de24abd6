/*
 * Command that empties the emulated measurement container it runs on, so the device fabricates a
 * new zero reading on the next request for each type.
 */
package com.melbevan.etis.runtime.measurement.emulation.command;

import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.MeasurementEmulationValueContainer;
import com.melbevan.otx.command.AbstractCommand;

public class ClearEmulatedMeasurements extends AbstractCommand<MeasurementEmulationValueContainer, Void, RuntimeException> {
    @Override
    public Void execute(final MeasurementEmulationValueContainer receiver) {
        receiver.clearMeasurements();
        return null;
    }
}
