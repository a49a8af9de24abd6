/*
 * Stand-in for the Bosch VCMM measurement API (com.bosch.vcmm.measurement.factory): hands out the one
 * module interface of this process. Here that is the simulated module of this stand-in.
 */
package com.bosch.vcmm.measurement.factory;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.sim.SimulatedMeasurementModule;

public final class MeasurementFactory {

    private static final SimulatedMeasurementModule MODULE = new SimulatedMeasurementModule();

    private MeasurementFactory() {
    }

    public static JMmApiInterface getMeasurementImpl() {
        return MODULE;
    }
}
