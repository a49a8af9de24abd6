/*
 * Emulates a measurement source by publishing random samples. Each scheduled run from
 * BaseDaqSource.start calls doNextRequest, which sleeps one second, takes the measurement signals
 * from the current configuration, makes ten random samples per signal and publishes each one as an
 * event. A MeasurementException with the error code tested below is ignored; any other becomes an
 * IOException, which makes the base runner cancel the work and close the source.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.bosch.vcmm.measurement.MeasurementException;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.ActiveConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.Configuration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MeasurementSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CoreImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.MeasurementSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementSampleImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Emulated measurement source that generates random samples for the
 * configured measurement signals.
 */
public class MeasurementDaqSourceEmulator extends BaseDaqSource {

    /**
     * Samples made per signal on each run; for example, 3 measurement signals give 30 events per
     * run.
     */
    private static final int NR_OF_MEASUREMENT_SAMPLES_GENERATED = 10;
    
    /**
     * Set by the constructor and read again on every run, so a call to setConfiguration takes
     * effect on the next run.
     */
    private ActiveConfiguration configuration = null;
    
    public MeasurementDaqSourceEmulator(ScheduledExecutorService executor, DaqEventPublisher publisher,
            DaqSourceOwner owner, ActiveConfigurationImpl signalConfiguration, CoreImpl myCoreImpl)
                    throws MeasurementException {
        super(executor, publisher, owner, 0L);
        configuration = signalConfiguration;
    }

    @Override
    protected void doNextRequest() throws IOException {
        try {
            List<MeasurementSample> samples = fetchMeasurementSamples();
    
            // publish measurement data found in the samples
            for (MeasurementSample sample : samples) {
                // The cast holds because generateRandomMeasurementSample only builds
                // MeasurementSampleImpl objects.
                publishEvent((MeasurementSampleImpl) sample);
            }
        } catch(MeasurementException e) {
            if (e.getErrorCode() != 0x50001004) {
                throw new IOException("Error reading from VCMM");
            }
        } catch (InterruptedException e) {
            // An interrupted sleep is printed and swallowed, so that run publishes nothing and the
            // scheduled work keeps going.
            e.printStackTrace();
        }
       
    }


    private List<MeasurementSample> fetchMeasurementSamples() throws MeasurementException, IOException, InterruptedException {
        // The base schedules with a 1 ns fixed delay, so this sleep is what spaces runs about one
        // second apart.
        Thread.sleep(1000);
        List<MeasurementSignal> measurementSignals = getMeasurementSignals();
        List<MeasurementSample> measurementSamples = new ArrayList<>();
        // Samples are grouped by signal, with all ten for one signal before the next.
        for (MeasurementSignal measurementSignal : measurementSignals) {
            for (int idx = 0; idx < NR_OF_MEASUREMENT_SAMPLES_GENERATED; idx++) {
                MeasurementSample measurementSample = generateRandomMeasurementSample(measurementSignal);
                measurementSamples.add(measurementSample);
            }
        }
        return measurementSamples;
    }

    private MeasurementSample generateRandomMeasurementSample(MeasurementSignal measurementSignal) {
        long timestamp = new Date().getTime();
        // Gives a value from 0 to 24999 inclusive; the timestamp above is wall-clock milliseconds.
        int value = new Random().nextInt(25000);
        // A signal that is not a MeasurementSignalImpl throws ClassCastException here, which the
        // base runner catches as a Throwable and then closes the source.
        return new MeasurementSampleImpl((MeasurementSignalImpl) measurementSignal, timestamp, value);
    }

    private List<MeasurementSignal> getMeasurementSignals() {
        List<MeasurementSignal> measurementSignals = new ArrayList<>();
        for (Signal signal : configuration.getSignals()) {
            // Other signal kinds are skipped; with no measurement signals the run publishes
            // nothing.
            if (signal instanceof MeasurementSignal) {
                measurementSignals.add((MeasurementSignal) signal);
            }
        }
        return measurementSignals;
    }

    /** {@inheritDoc} */
    @Override
    public void stop() throws IOException {
        // The base stop throws IOException if start was never called.
        super.stop();
    }
    
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

}
