/*
 * Emulates a measurement device. A request opens the emulation screen, looks up the emulated
 * measurement stored for the type in the shared value container (storing a zero-valued one if none
 * exists), and lets that measurement act on this device through handle. For pooled options the
 * requesting thread then blocks on a one-shot latch until cancelMeasurement, or another caller of
 * getBinderMeasureLatch, counts it down; the latch is drained and dropped after every request and
 * recreated on demand. Listeners live in a copy-on-write list and receive events through
 * notifyListeners, and pausing or resuming only takes effect for pooled options.
 */
package com.melbevan.etis.runtime.measurement.emulation.device;

import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitVariable;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurement;
import com.melbevan.etis.runtime.measurement.emulation.model.EmulatedMeasurementValue;
import com.melbevan.etis.runtime.measurement.emulation.valuecontainer.MeasurementEmulationValueContainer;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.ui.command.OpenScreen;
import com.melbevan.otx.services.ui.command.ScreenClosed;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementEmulationDevice implements MeasurementDevice {
    private static final Logger LOG = LoggerFactory.getLogger(MeasurementEmulationDevice.class);

    /**
     * Copy-on-write lets notifyListeners iterate while other threads add, remove or clear
     * listeners, and each loop sees a snapshot.
     */
    private final List<MeasurementEventListener> listeners = new CopyOnWriteArrayList<MeasurementEventListener>();

    /**
     * Volatile because these flags are read and written from different threads without a lock.
     */
    private volatile boolean paused = false;
    private volatile boolean canceled = false;

    private MeasurementOptions options;
    private final MeasurementEmulationValueContainer valueContainer;
    private final CommandInvoker commandInvoker;
    private Screen measurementEmulationScreen;

    /**
     * Starts with a count of one, but resetMeasureLatch sets it to null and getBinderMeasureLatch
     * replaces null or spent latches, so reads must go through that getter.
     */
    private CountDownLatch binderMeasureLatch = new CountDownLatch(1);

    public MeasurementEmulationDevice(final MeasurementEmulationValueContainer valueContainer, final CommandInvoker commandInvoker) {
        this.valueContainer = valueContainer;
        this.commandInvoker = commandInvoker;
    }

    /**
     * Blocks the caller for two seconds and then always reports true; an interrupt only ends the
     * sleep early.
     */
    public boolean checkConnection() {
        //simulate connecting to a device
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            //noop
        }
        return true;
    }

    public void requestMeasurement(final MeasurementType type, final MeasurementOptions options) throws MeasureException {


        try {
            // Stored first so pause, resume and getMeasurementOptions see the current request's
            // options; a null here passes, but isPooled below then throws and surfaces as a
            // MeasureException.
            this.options = options;

            openEmulationWindow();
            EmulatedMeasurement emulatedMeasurement = valueContainer.getMeasurement(type);
            // A type with nothing stored gets a fake zero reading, which is saved so later
            // requests for that type reuse it until the container is cleared.
            if (emulatedMeasurement == null) {
                emulatedMeasurement = new EmulatedMeasurementValue(createFakeMeasurement(type), type);
                valueContainer.setMeasurement(type, emulatedMeasurement);
            }

            emulatedMeasurement.handle(this);

            // isCanceled reads false from here until the next cancelMeasurement.
            this.canceled = false;

            // Non-pooled requests return right after handle, while pooled ones block until the
            // current latch is counted down, for example by cancelMeasurement.
            if (options.isPooled()) {
                //wait for measurement to complete
                this.getBinderMeasureLatch().await();
            }
        } catch (MeasureException me) {
            throw me;
        } catch (Exception e) {
            // Any other failure, including an interrupt during the wait, becomes a
            // MeasureException with a fixed message.
            throw new MeasureException("Failed to request a measurement.");
        } finally {
            // Runs on every exit, releasing any thread still waiting on this latch so the next
            // request starts with a fresh latch.
            resetMeasureLatch();
        }
    }

    @Override
    public void restartMeasurement() {
    }

    /**
     * Builds a valid reading timestamped now, with value 0.0 and a quantity whose unit depends on
     * type; a type not listed below leaves the quantity null.
     */
    private Measurement createFakeMeasurement(final MeasurementType type) {
        double value = 0.0;
        QuantityLiteral quantity = null;
        switch (type) {
            case VOLTAGE:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Voltage-V']")), new IntegerVariable(2)));
                break;
            case CURRENT:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Current-A']")), new IntegerVariable(2)));
                break;
            case FREQUENCY:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Frequency-Hz']")), new IntegerVariable(2)));
                break;
            case PRESSURE:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Pressure-kPa']")), new IntegerVariable(2)));
                break;
            case RESISTANCE:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Resistance-R']")), new IntegerVariable(2)));
                break;
            case TEMPERATURE:
                quantity = new QuantityLiteral(new QuantityWrapper(new FloatVariable(value), new UnitVariable(UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Temperature-degC']")), new IntegerVariable(2)));
                break;
            default:
                break;
        }

        Measurement measurement = new Measurement();
        measurement.setTimestamp(new Date());
        measurement.setValidMeasurement(true);
        measurement.setQuantity(quantity);
        measurement.setValue(value);
        return measurement;
    }

    /**
     * Steps run in this order: close the screen, discard all stored emulated measurements,
     * unpause, mark as canceled, drop all listeners, then release a pooled request. Because
     * listeners are cleared, callers must register again after a cancel.
     */
    public void cancelMeasurement() {
        closeEmulationWindow();
        valueContainer.clearMeasurements();
        this.paused = false;

        this.canceled = true;
        clearListeners();
        // If no latch is current, the getter makes a new one and this call counts it to zero. For
        // example, cancelling with no request running leaves a spent latch, which the next
        // getBinderMeasureLatch call replaces, so a later pooled request still blocks.
        getBinderMeasureLatch().countDown();
    }

    private void openEmulationWindow() {
        // A new Screen object is created each time, and closeEmulationWindow closes only the most
        // recent one.
        measurementEmulationScreen = new Screen("MeasurementEmulation");
        this.commandInvoker.invoke(new OpenScreen(measurementEmulationScreen, new Argument[0]));
    }

    private void closeEmulationWindow() {
        // The screen is null until the first request opens one, so cancelling before any request
        // sends no close command.
        if (measurementEmulationScreen != null) {
            this.commandInvoker.invoke(new ScreenClosed(measurementEmulationScreen));
        }
    }

    @Override
    public void deinitMeasurementDevice() {
    }

    @Override
    public void deinitMeasurementDevice(boolean deviceOnly) {
    }

    public void registerMeasurementEventListener(final MeasurementEventListener eventListener) {
        this.listeners.add(eventListener);

    }

    public void unregisterMeasurementEventListener(final MeasurementEventListener eventListener) {
        this.listeners.remove(eventListener);
    }

    @Override
    public void registerMeasurementDeviceEventListener(MeasurementDeviceEventListener deviceEventListener) {

    }

    @Override
    public void unregisterMeasurementDeviceEventListener(MeasurementDeviceEventListener deviceEventListener) {

    }

    @Override
    public void registerManualMeasurementVariables(QuantityVariable measurementVariable, BooleanVariable acceptMeasurementVariable) {

    }

    public boolean isMeasurementPaused() {
        return this.paused;
    }

    public void resumeMeasurement() {
        // Has no effect before the first request or when the options are not pooled, and the same
        // holds for pauseMeasurement.
        if (this.options != null && this.options.isPooled()) {
            this.paused = false;
        }
    }

    public void pauseMeasurement() {
        if (this.options != null && this.options.isPooled()) {
            this.paused = true;
        }
    }

    public MeasurementDeviceType getType() {
        return MeasurementDeviceType.EMULATOR;
    }

    public String getName() {
        return "Measurement Device Emulator";
    }

    public String getId() {
        // Uses the runtime class, so a subclass reports its own name.
        return this.getClass().getName();
    }

    /**
     * Each listener gets its own new MeasurementEvent built from the same type and measurement;
     * synchronized so concurrent notifications are delivered one batch at a time.
     */
    public synchronized void notifyListeners(final MeasurementEventType eventType, final Measurement measurement) {
        for (final MeasurementEventListener listener : this.listeners) {
            listener.onEvent(new MeasurementEvent(eventType, measurement));
        }
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public MeasurementOptions getMeasurementOptions() {
        return this.options;
    }

    public MeasurementEmulationValueContainer getMeasurementValueContainer() {
        return this.valueContainer;
    }

    /**
     * Hands out the current latch, creating one with count one when there is none or the current
     * one is spent; synchronized with resetMeasureLatch so both see the same field.
     */
    protected synchronized CountDownLatch getBinderMeasureLatch() {
        if (this.binderMeasureLatch == null || this.binderMeasureLatch.getCount() == 0) {
            this.binderMeasureLatch = new CountDownLatch(1);
        }

        return this.binderMeasureLatch;
    }

    private synchronized void resetMeasureLatch() {
        if (this.binderMeasureLatch != null) {
            // Counts all the way to zero rather than once, so every thread waiting on this latch
            // is released whatever count remains.
            while (this.binderMeasureLatch.getCount() > 0) {
                this.binderMeasureLatch.countDown();
            }
        }

        this.binderMeasureLatch = null;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * The torch is never supported or active here, and setTorchActive only logs.
     */
    public boolean isTorchSupported() {
        return false;
    }

    public boolean isTorchActive() {
        return false;
    }

    public void setTorchActive(boolean active) {
        LOG.info("setTorchActive() - do nothing");
    }

    @Override
    public void setWaitForUserDecision(final boolean value) {
    }
}
