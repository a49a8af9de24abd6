/*
 * Asks the native library to check the two probes named in the options, for resistance or voltage
 * measurements only. The measurement type decides which options class the options are cast to, so
 * the pair must match. Any other type makes run() only initialise the library.
 */
package com.melbevan.etis.runtime.measurement.vmm.device.request;

import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;
import com.melbevan.etis.runtime.measurement.vmm.options.ResistanceMeasureOptions;
import com.melbevan.etis.runtime.measurement.vmm.options.VoltageMeasureOptions;

public class CheckProbeRequest extends RunnableDeviceRequest {
    private MeasurementType type;
    private MeasurementOptions options;

    public CheckProbeRequest(MeasurementType type, MeasurementOptions options) {
        this.type = type;
        this.options = options;
    }

    /**
     * Checks the probe connection.
     *
     */
    @Override
    public void performRequest() {
        // A RESISTANCE type whose options are not ResistanceMeasureOptions throws
        // ClassCastException here, and likewise for VOLTAGE below.
        if (type.equals(MeasurementType.RESISTANCE)) {
            JNIMeasurementSupport.checkProbes(((ResistanceMeasureOptions)options).getProbe1(),
                    ((ResistanceMeasureOptions)options).getProbe2());
        } else if (type.equals(MeasurementType.VOLTAGE)) {
            JNIMeasurementSupport.checkProbes(((VoltageMeasureOptions)options).getProbe1(),
                    ((VoltageMeasureOptions)options).getProbe2());
        }
    }
}
