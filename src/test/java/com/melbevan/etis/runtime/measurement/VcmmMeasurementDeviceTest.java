/*
 * Starts the program's OSGi framework, waits for a MeasurementDevice service to be registered, and
 * drives it against the simulated module that MeasurementFactory returns. Tests set inputs or
 * press the probe on that module, call the device, and check what comes back. Results arrive
 * through a measurement listener and a probe listener, both registered once in start, which append
 * to two static lists shared by all tests, so each test that reads a list clears it first.
 * Measurements are read through lastValue, which expects the event to be delivered before
 * requestMeasurement returns. The probe listener also accepts a finished probe zero, and stop
 * releases the device before shutting the framework down.
 */
package com.melbevan.etis.runtime.measurement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bosch.vcmm.measurement.factory.MeasurementFactory;
import com.bosch.vcmm.measurement.sim.SimulatedMeasurementModule;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_CH_ID;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptionsAdaptor;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.ResistanceMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.MeasurementDeviceIoctlType;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.ResistorType;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.WaveType;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.measure.Quantity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * The VCMM jobs from the started program: 019's MeasurementDeviceImpl, registered by SCR once it has bound the
 * platform's DeviceConnectionProvider (its VehicleConnection), measures on the simulated Bosch module through it.
 */
class VcmmMeasurementDeviceTest {

    /**
     * Set once in start and stopped in stop; all tests share it.
     */
    private static Framework framework;
    /**
     * The service found in start; the probe listener also calls back into it.
     */
    private static MeasurementDevice device;
    /**
     * The factory must hand back the simulated module, otherwise this cast fails when the class is
     * initialised, before any test runs. Tests use this same instance to set inputs and to read
     * the torch and probe state that the device acts on.
     */
    private static final SimulatedMeasurementModule MODULE =
            (SimulatedMeasurementModule) MeasurementFactory.getMeasurementImpl();
    /**
     * Filled by the listeners registered in start. Copy-on-write lets a listener append while a
     * test reads. Because the lists are static and outlive each test, readers clear them before
     * acting.
     */
    private static final List<MeasurementEvent> MEASUREMENTS = new CopyOnWriteArrayList<>();
    private static final List<ProbeEventType> PROBE_EVENTS = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The program home comes from the melbevan.home system property and defaults to the
        // working directory.
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        BundleContext context = framework.getBundleContext();
        // The device may be registered only after the launcher returns, so the lookup is polled
        // every 100 ms for up to 10 seconds rather than done once.
        long end = System.currentTimeMillis() + 10000;
        ServiceReference<MeasurementDevice> ref;
        while ((ref = context.getServiceReference(MeasurementDevice.class)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // ref is still null when the deadline passed without a registration.
        assertNotNull(ref, "no VCMM MeasurementDevice: the platform's DeviceConnectionProvider did not bind");
        device = context.getService(ref);
        // Registered once for the whole class; every later measurement event is appended here.
        device.registerMeasurementEventListener(MEASUREMENTS::add);
        device.registerProbeEventListener(e -> {
            PROBE_EVENTS.add(e.getType());
            // Accepting the zero inside the listener lets a probe-zero run finish without the test
            // answering it; the zeroing test depends on this.
            if (e.getType() == ProbeEventType.PRB_ZERO_COMPLETE) {
                device.getProbeZeroUtil().notifyAccepted();
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        // The device is released first, then the framework is stopped and the stop awaited for up
        // to 10 seconds.
        device.deinitMeasurementDevice();
        framework.stop();
        framework.waitForStop(10000);
    }

    /**
     * Clears the shared list, requests one measurement and returns the number from the last event
     * received. It reads that event right after requestMeasurement returns, so the device must
     * deliver at least one event synchronously; with none, get(-1) throws
     * IndexOutOfBoundsException. The event must be a new value and a valid measurement, and a
     * failure message shows the type, raw value and out-of-range state.
     */
    private static double lastValue(MeasurementType type, Object options) throws Exception {
        MEASUREMENTS.clear();
        // options is typed Object and cast here, so anything that isn't a MeasurementOptions fails
        // with ClassCastException.
        device.requestMeasurement(type, (com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions) options);
        MeasurementEvent event = MEASUREMENTS.get(MEASUREMENTS.size() - 1);
        assertEquals(MeasurementEventType.NEW_MEASUREMENT_VALUE, event.getType());
        assertTrue(event.getData().isValidMeasurement(), () -> type + " " + event.getData().getValue() + " " + event.getData().getOutOfRange());
        Quantity<?> q = event.getData().getQuantity();
        return q.getValue().doubleValue();
    }

    @Test
    void voltageAndResistanceAreMeasuredOnTheModule() throws Exception {
        // Inputs are set per channel and quantity name; only channel 1 is used throughout.
        MODULE.setInput(MM_API_CH_ID.MM_CH_1, "voltage", 13.8);
        MODULE.setInput(MM_API_CH_ID.MM_CH_1, "resistance", 47.0);
        // The value read back is the input scaled by 1,000,000: 13.8 gives 13,800,000 and 47.0
        // gives 47,000,000, each checked to within 1.
        assertEquals(13_800_000, lastValue(MeasurementType.VOLTAGE, new MeasurementOptionsAdaptor(false)), 1);
        assertEquals(47_000_000, lastValue(MeasurementType.RESISTANCE, new ResistanceMeasurementOptions(false, null)), 1);
    }

    @Test
    void probeButtonReachesTheProbeListener() {
        PROBE_EVENTS.clear();
        // The listener must have received exactly one PRB_PRESS and nothing else by the time
        // pressProbe returns.
        MODULE.pressProbe(MM_API_CH_ID.MM_CH_1, true);
        assertEquals(List.of(ProbeEventType.PRB_PRESS), PROBE_EVENTS);
    }

    @Test
    void torchGoesOnAndOff() throws Exception {
        // Support must be reported first; the set and get pair then has to reach the module's
        // channel 1 in both directions.
        assertEquals(Boolean.TRUE, device.getIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_SUPPORTED));
        device.setIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_LIT, true);
        assertTrue(MODULE.isTorchOn(MM_API_CH_ID.MM_CH_1));
        assertEquals(Boolean.TRUE, device.getIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_LIT));
        device.setIoctlValue(MeasurementDeviceIoctlType.PROBE_TORCH_LIT, false);
        assertFalse(MODULE.isTorchOn(MM_API_CH_ID.MM_CH_1));
    }

    @Test
    void deviceTemperatureIsTheModules() throws Exception {
        // The simulated module takes its temperature from this system property, so it is set
        // before the call; it stays set for the rest of the JVM.
        System.setProperty("vcmm.sim.moduleTemperature", "41");
        assertEquals(41, device.getDeviceTemperature());
    }

    @Test
    void probeZeroingMakesWhatIsAcrossTheProbeZero() throws Exception {
        // With 0.3 across the leads, an unzeroed resistance reading is about 300,000 in the scaled
        // units seen above; after zeroing, the same input must read 0 within 1.
        MODULE.setInput(MM_API_CH_ID.MM_CH_1, "resistance", 0.3); // shorted leads
        // One resistance measurement is taken before the zero run; its value isn't checked.
        lastValue(MeasurementType.RESISTANCE, new ResistanceMeasurementOptions(false, null));
        // The zeroing steps are reachable only through MeasurementDeviceImpl, so this cast fails
        // if the registered service is another implementation.
        MeasurementDeviceImpl impl = (MeasurementDeviceImpl) device;
        PROBE_EVENTS.clear();
        // Acknowledges a pending zero with a 2000 wait and requests the run. runProbeZeroUtil is
        // then called directly with the module interface, channel 1's id and the resistance type,
        // and the listener from start answers PRB_ZERO_COMPLETE with notifyAccepted.
        impl.getProbeZeroUtil().acknowledgeWithPendingProbeZero(2000);
        impl.getProbeZeroUtil().requestRunProbeZero();
        assertTrue(impl.getProbeZeroUtilImpl().runProbeZeroUtil(impl.getjMmApiInterface(), MM_API_CH_ID.MM_CH_1.getID(),
                MeasurementType.RESISTANCE));
        assertTrue(impl.isProbeZeroed());
        assertTrue(PROBE_EVENTS.contains(ProbeEventType.PRB_ZERO_COMPLETE));
        // After the zero, the 0.3 on the leads reads as 0 within 1 scaled unit, so the whole
        // offset has been subtracted.
        assertEquals(0, lastValue(MeasurementType.RESISTANCE, new ResistanceMeasurementOptions(false, null)), 1);
        // unplugging the probe drops its zero, on the module and in the device
        MODULE.removeProbe(MM_API_CH_ID.MM_CH_1);
        // Reattaching on the same channel must raise PRB_CONNECTED, and the earlier zero must no
        // longer hold in the device.
        MODULE.attachProbe(com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_PRB_ID.PRB_TICK_LED, MM_API_CH_ID.MM_CH_1);
        assertFalse(impl.isProbeZeroed());
        assertTrue(PROBE_EVENTS.contains(ProbeEventType.PRB_CONNECTED));
    }

    @Test
    void injectingFifteenVoltsOrMoreIsRejected() {
        // DC at 15 through the 1K resistor must make requestMeasurement throw instead of
        // injecting.
        SignalInjectionMeasurementOptions options = new SignalInjectionMeasurementOptions(false,
                new SignalInjectionParameterTypeValues(WaveType.DC, 15f, ResistorType.RESISTOR_1K, 100f));
        assertThrows(MeasureException.class,
                () -> device.requestMeasurement(MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE, options));
    }

    @Test
    void aSuccessfulInjectionIsReportedAsAMeasurement() throws Exception {
        MEASUREMENTS.clear();
        // A sine at 5 with otherwise identical parameters is accepted. Only the presence of data
        // on the last event is checked, and that event again has to arrive before the call
        // returns.
        device.requestMeasurement(MeasurementType.SIGNAL_INJECTION, new SignalInjectionMeasurementOptions(false,
                new SignalInjectionParameterTypeValues(WaveType.SINE, 5f, ResistorType.RESISTOR_1K, 100f)));
        assertNotNull(MEASUREMENTS.get(MEASUREMENTS.size() - 1).getData());
    }
}
