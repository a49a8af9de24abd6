/*
 * Finds the emulated measurement device once for the class and makes it the user's selected
 * device. The test then sets an emulated voltage and measures it through BinderMeasure inside a
 * running application. A second thread plays the user on the open Measurement screen: it waits for
 * a value, presses and releases accept, and closes the screen, while the application thread is
 * blocked in the pooled measurement. The two threads share the voltage and accept variables, a
 * list of observed pause states and a flag telling the user thread that the measurement has ended.
 */
package com.melbevan.etis.runtime.apps.otx.binders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.apps.otx.core.BinderMeasure;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.command.SetEmulatedMeasurement;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurementValue;
import com.melbevan.etis.runtime.measurement.management.command.GetInstalledMeasurementDevices;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.user.UserService;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/**
 * BinderMeasure.executeDeviceService on the measurement emulator (010), the user's selected
 * measurement device, from a running application with its Measurement screen open.
 */
class BinderMeasureTest {

    private static Framework framework;
    private static MeasurementDevice emulator;

    @BeforeAll
    static void start() throws Exception {
        framework = BinderPlatform.start();
        CommandInvoker invoker = BinderPlatform.invoker();
        // Polls for up to 10 seconds, every 100 ms, because the device manager may register after
        // the framework has started.
        long end = System.currentTimeMillis() + 10000;
        while (emulator == null && System.currentTimeMillis() < end) {
            try {
                emulator = invoker.invoke(new GetInstalledMeasurementDevices()).stream()
                        .filter(d -> d.getId().contains("emulation")).findFirst().orElse(null);
            } catch (RuntimeException e) {
                // the manager is not there yet
            }
            if (emulator == null) {
                Thread.sleep(100);
            }
        }
        // Selecting the emulator as the user's device is what lets executeDeviceService reach it.
        BinderPlatform.service(UserService.class).getUserPreferences().setMeasurementDeviceId(emulator.getId());
    }

    @AfterAll
    static void stop() throws Exception {
        BinderPlatform.stop(framework);
    }

    @Test
    void pooledVoltageFillsTheVariableAcceptPausesAndClosingTheScreenEndsIt() throws Exception {
        Measurement set = new Measurement();
        set.setValue(12.25);
        set.setValidMeasurement(true);
        // The emulator will report 12.25 V, marked valid, for voltage measurements.
        BinderPlatform.invoker().invoke(new SetEmulatedMeasurement(MeasurementType.VOLTAGE,
                new EmulatedMeasurementValue(set, MeasurementType.VOLTAGE)));
        MeasurementVariable voltage = new MeasurementVariable();
        BooleanVariable accept = new BooleanVariable(false);
        // A thread-safe list, since the user thread adds to it and the test thread reads it after
        // join.
        List<Boolean> paused = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicBoolean measured = new java.util.concurrent.atomic.AtomicBoolean();
        BinderPlatform.run(app -> {
            ScreenManagerService screens = BinderPlatform.service(ScreenManagerService.class);
            // The same argument object is bound to the screen and passed to the measurement, so
            // the measured value lands in voltage.
            Argument measurement = new InboundArgument("MEASUREMENT", voltage);
            Screen screen = screens.openScreen(BinderMeasure.MEASUREMENT_SCREEN,
                    new Argument[] {measurement, new InboundArgument(BinderMeasure.ACCEPT_PRESSED_VAR, accept)});
            // the user: once a value shows, accept (pause) and release it, then close the screen
            Thread user = new Thread(() -> {
                try {
                    // One deadline covers both the wait for a value and the close loop.
                    long end = System.currentTimeMillis() + 10000;
                    while (voltage.getValue() == null && System.currentTimeMillis() < end) {
                        Thread.sleep(20);
                    }
                    accept.setValue(true);
                    // Recorded while accept is true and again after it is released, which gives
                    // [true, false] when accept pauses the measurement.
                    paused.add(emulator.isMeasurementPaused());
                    accept.setValue(false);
                    paused.add(emulator.isMeasurementPaused());
                    // closed until the measurement ends: a close before its listener is there is lost
                    while (!measured.get() && System.currentTimeMillis() < end) {
                        screen.proxyEvent("SCREEN_CLOSED_EVENT");
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // Runnable cannot throw checked exceptions, so they leave the thread wrapped.
                    throw new IllegalStateException(e);
                }
            });
            user.start();
            // a pooled measurement: it runs until the screen's close cancels it
            BinderMeasure.executeDeviceService(MeasurementDeviceType.EMULATOR, true, "measureVoltage", false, measurement);
            // Ends the user thread's close loop once the measurement has returned.
            measured.set(true);
            // Joined before the assertions so that both pause states are in the list.
            user.join();
        });
        assertEquals(12.25, voltage.getValue().getValue(), 1e-9);
        assertTrue(voltage.getValue().isValidMeasurement());
        assertEquals(List.of(true, false), paused);
        // Once the measurement has ended, the emulator is no longer paused.
        assertFalse(emulator.isMeasurementPaused());
    }
}
