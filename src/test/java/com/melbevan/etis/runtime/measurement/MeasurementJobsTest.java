/*
 * Exercises measurement devices through the CommandInvoker service of the launched framework.
 * start() suppresses the UI, launches, and polls every 100 ms for up to 10 s until the invoker
 * lists at least two installed devices, treating errors as not ready yet. Tests find a device by
 * id substring with device(), collect events with measure(), and read the last
 * NEW_MEASUREMENT_VALUE with value(). value() reads right after the request returns, so it relies
 * on the events having already arrived. The VMM tests steer the simulated meter through vmm.sim.*
 * system properties set before each request.
 */
package com.melbevan.etis.runtime.measurement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DeviceException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;
import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.measurement.api.commands.GetMeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.commands.RegisterMeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.commands.RemoveMeasurementEventListenerProviders;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListenerProvider;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.measurement.api.exception.MeasurementServiceException;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.command.ClearEmulatedMeasurements;
import com.melbevan.etis.runtime.measurement.emulation.command.SetEmulatedMeasurement;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurementError;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurementValue;
import com.melbevan.etis.runtime.measurement.emulation.model.MeasurementErrorType;
import com.melbevan.etis.runtime.measurement.management.MeasurementManagementException;
import com.melbevan.etis.runtime.measurement.management.command.GetInstalledMeasurementDevices;
import com.melbevan.etis.runtime.measurement.management.command.GetMeasurementDevice;
import com.melbevan.etis.runtime.measurement.vmm.options.FrequencyMeasureOptions;
import com.melbevan.etis.runtime.measurement.vmm.options.ResistanceMeasureOptions;
import com.melbevan.etis.runtime.measurement.vmm.options.VoltageMeasureOptions;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * The measurement jobs from the started program: the device manager (009/012), the emulator (010),
 * the VMM over libMeasurementSupport.so on the simulated VMM (008) and the provider-factory commands.
 */
class MeasurementJobsTest {

    private static Framework framework;
    private static CommandInvoker invoker;

    @BeforeAll
    static void start() throws Exception {
        // The property is set before Launcher.start so that it is already present while the
        // bundles start.
        System.setProperty("melbevan.ui.suppressed", "true");
        framework = Launcher.start(new File(System.getProperty("melbevan.home", ".")));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The service reference can be null early in startup, so the loop sleeps and retries.
            var ref = framework.getBundleContext().getServiceReference(CommandInvoker.class);
            if (ref != null) {
                invoker = framework.getBundleContext().getService(ref);
                try {
                    // Two devices are waited for, the VMM and the emulator, which the first test
                    // looks up by id.
                    if (invoker.invoke(new GetInstalledMeasurementDevices()).size() >= 2) {
                        return;
                    }
                } catch (RuntimeException | MeasurementManagementException e) {
                    // the manager is not there yet
                }
            }
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    /**
     * Returns the first device whose id contains idPart; orElseThrow raises NoSuchElementException
     * when none matches.
     */
    private static MeasurementDevice device(String idPart) throws Exception {
        return invoker.invoke(new GetInstalledMeasurementDevices()).stream()
                .filter(d -> d.getId().contains(idPart)).findFirst().orElseThrow();
    }

    private static List<MeasurementEvent> measure(MeasurementDevice device, MeasurementType type,
            com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions options) throws Exception {
        // A CopyOnWriteArrayList lets the listener add events from another thread while the test
        // reads the list.
        List<MeasurementEvent> events = new CopyOnWriteArrayList<>();
        // The listener is registered before the request so that events sent during the request are
        // not missed.
        device.registerMeasurementEventListener(events::add);
        device.requestMeasurement(type, options);
        return events;
    }

    private static double value(List<MeasurementEvent> events) {
        List<MeasurementEvent> values = events.stream()
                .filter(e -> e.getType() == MeasurementEventType.NEW_MEASUREMENT_VALUE).collect(Collectors.toList());
        // With no value event, values.size() - 1 is -1 and get throws; otherwise the last reading
        // wins.
        return ((Measurement) values.get(values.size() - 1).getData()).getValue();
    }

    @Test
    void managerListsTheVmmAndTheEmulatorAndFindsThemById() throws Exception {
        Collection<MeasurementDevice> devices = invoker.invoke(new GetInstalledMeasurementDevices());
        List<String> ids = new ArrayList<>();
        devices.forEach(d -> ids.add(d.getId()));
        assertTrue(ids.stream().anyMatch(id -> id.contains("vmm")), ids::toString);
        assertTrue(ids.stream().anyMatch(id -> id.contains("emulation")), ids::toString);
        MeasurementDevice vmm = device("vmm");
        // GetMeasurementDevice must return the same instance that the list holds, and an unknown
        // id throws.
        assertSame(vmm, invoker.invoke(new GetMeasurementDevice(vmm.getId())));
        assertThrows(MeasurementManagementException.class, () -> invoker.invoke(new GetMeasurementDevice("no.such.device")));
    }

    @Test
    void emulatorGivesTheSetValueThenItsErrorThenForgets() throws Exception {
        MeasurementDevice emulator = device("emulation");
        Measurement set = new Measurement();
        set.setValue(12.25);
        set.setValidMeasurement(true);
        // The emulator then answers a VOLTAGE request with exactly 12.25.
        invoker.invoke(new SetEmulatedMeasurement(MeasurementType.VOLTAGE, new EmulatedMeasurementValue(set, MeasurementType.VOLTAGE)));
        assertEquals(12.25, value(measure(emulator, MeasurementType.VOLTAGE, new FrequencyMeasureOptions(false))), 1e-9);

        // an error step takes the place of the value, and a value takes the place of the error step
        invoker.invoke(new SetEmulatedMeasurement(MeasurementType.VOLTAGE, new EmulatedMeasurementError(MeasurementErrorType.DEVICE)));
        // The DEVICE error step makes requestMeasurement throw DeviceException instead of sending
        // a value event.
        assertThrows(DeviceException.class, () -> emulator.requestMeasurement(MeasurementType.VOLTAGE, new FrequencyMeasureOptions(false)));
        invoker.invoke(new SetEmulatedMeasurement(MeasurementType.VOLTAGE, new EmulatedMeasurementValue(set, MeasurementType.VOLTAGE)));
        assertEquals(12.25, value(measure(emulator, MeasurementType.VOLTAGE, new FrequencyMeasureOptions(false))), 1e-9);

        invoker.invoke(new ClearEmulatedMeasurements());
        // After ClearEmulatedMeasurements, the emulator answers 0.0.
        assertEquals(0.0, value(measure(emulator, MeasurementType.VOLTAGE, new FrequencyMeasureOptions(false))), 1e-9);
    }

    @Test
    void vmmMeasuresVoltageResistanceAndFrequencyOnTheSimulatedVmm() throws Exception {
        MeasurementDevice vmm = device("vmm");
        System.setProperty("vmm.sim.pin.voltage", "4.5");
        System.setProperty("vmm.sim.pin.resistance", "220");
        // A period of 0.0025 s is 1 / 0.0025 = 400 Hz, the frequency checked below; the 220 ohm
        // resistance is read back unchanged.
        System.setProperty("vmm.sim.period", "0.0025");
        assertEquals(8.1, value(measure(vmm, MeasurementType.VOLTAGE,
                new VoltageMeasureOptions(ProbeType.BATPOS, ProbeType.PIN, false))), 1e-4);
        assertEquals(220, value(measure(vmm, MeasurementType.RESISTANCE,
                new ResistanceMeasureOptions(ProbeType.PIN, ProbeType.GROUND, false, false))), 1e-3);
        assertEquals(400, value(measure(vmm, MeasurementType.FREQUENCY, new FrequencyMeasureOptions(false))), 1e-3);
    }

    @Test
    void vmmProbeCheckReportsAnOpenRedProbe() throws Exception {
        MeasurementDevice vmm = device("vmm");
        // The property is cleared in finally so that later VMM tests do not see an open red probe.
        System.setProperty("vmm.sim.probe.red", "open");
        try {
            List<MeasurementEvent> events = measure(vmm, MeasurementType.VOLTAGE,
                    new VoltageMeasureOptions(ProbeType.PIN, ProbeType.GROUND, false));
            // The open red probe must appear as a CHECK_PROBES event whose data is the Long 1.
            assertTrue(events.stream().anyMatch(e -> e.getType() == MeasurementEventType.CHECK_PROBES
                    && Long.valueOf(1).equals(e.getData())), events::toString);
        } finally {
            System.clearProperty("vmm.sim.probe.red");
        }
    }

    @Test
    void vmmPolledMeasurementRunsUntilCancelled() throws Exception {
        MeasurementDevice vmm = device("vmm");
        List<MeasurementEvent> events = new CopyOnWriteArrayList<>();
        vmm.registerMeasurementEventListener(events::add);
        // requestMeasurement with polling on blocks until it is cancelled, so it runs on its own
        // thread. The checked MeasureException is wrapped because the Runnable cannot throw it.
        Thread polled = new Thread(() -> {
            try {
                vmm.requestMeasurement(MeasurementType.FREQUENCY, new FrequencyMeasureOptions(true));
            } catch (MeasureException e) {
                throw new IllegalStateException(e);
            }
        });
        polled.start();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s in 20 ms steps for at least three events before cancelling.
        while (events.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        vmm.cancelMeasurement();
        // The join allows up to 5 s after the cancel for the polling thread to return.
        polled.join(5000);
        assertTrue(events.size() >= 3);
        assertTrue(!polled.isAlive());
    }

    @Test
    void providerFactoryCommandsRegisterGetAndRemoveAProvider() throws Exception {
        MeasurementDevice emulator = device("emulation");
        // A provider whose listeners ignore every event; only its identity is checked.
        MeasurementEventListenerProvider mine = (id, args) -> e -> { };
        invoker.invoke(new RegisterMeasurementEventListenerProvider(emulator, mine));
        assertSame(mine, invoker.invoke(new GetMeasurementEventListenerProvider(emulator)));
        invoker.invoke(new RemoveMeasurementEventListenerProviders(emulator));
        MeasurementEventListenerProvider after;
        // After removal, the get may either throw MeasurementServiceException or return null, and
        // both count as no provider.
        try {
            after = invoker.invoke(new GetMeasurementEventListenerProvider(emulator));
        } catch (MeasurementServiceException e) {
            after = null;
        }
        assertNull(after);
    }
}
