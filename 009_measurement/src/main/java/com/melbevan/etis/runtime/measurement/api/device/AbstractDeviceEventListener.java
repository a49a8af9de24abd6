package com.melbevan.etis.runtime.measurement.api.device;

import com.melbevan.etis.runtime.measurement.MessageUtils;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventType;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.ui.command.DisplayChoiceDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base device event listener to provide common behavior between various implementers. Subclasses must implement the
 * prepareDeviceForMeasurementRestart(), and the handleAbort() methods in order for the measurement to be aborted, or restarted
 * appropriately.
 */
public abstract class AbstractDeviceEventListener implements MeasurementDeviceEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractDeviceEventListener.class);

    private final MeasurementDevice measurementDevice;
    private final CommandInvoker commandInvoker;
    /**
     * Shared with every handler thread so only one choice dialog is shown at a time across
     * disconnect and power loss handling.
     */
    private final AtomicBoolean dialogOpen = new AtomicBoolean();
    private AtomicBoolean waitingForPowerRestore = new AtomicBoolean();
    /**
     * Holds true while a handler thread runs for an event type; a missing entry counts as not in
     * progress.
     */
    private Map<MeasurementDeviceEventType, Boolean> processedEventsMap = new ConcurrentHashMap<>();
    private final boolean executeAsync;

    /**
     * Creates a new instance of AbstractDeviceEventListener with the provided parameters.
     *
     * @param measurementDevice The measurement device.
     * @param commandInvoker    The command invoker that invokes the command.
     * @param executeAsync      Denotes whether or not the command is to be executed asynchronously. If true, measurement will be paused
     *                          and continued when the device power is restored. If false, measurement will start over.
     */
    public AbstractDeviceEventListener(final MeasurementDevice measurementDevice, final CommandInvoker commandInvoker,
                                       final boolean executeAsync) {
        this.measurementDevice = measurementDevice;
        this.commandInvoker = commandInvoker;
        this.executeAsync = executeAsync;
    }

    @Override
    public synchronized void onEvent(final MeasurementDeviceEvent measurementDeviceEvent) {
        final MeasurementDeviceEventType eventType = measurementDeviceEvent.getType();

        if (LOG.isInfoEnabled()) {
            LOG.info("Received {} event.", eventType.name());
        }

        // Do not process an event type that is already being processed
        final Boolean eventTypeAlreadyBeingProcessed = processedEventsMap.get(eventType);
        // A repeated event of a type still being handled is dropped, not queued, while other event
        // types proceed in parallel.
        if (eventTypeAlreadyBeingProcessed == null || eventTypeAlreadyBeingProcessed == false) {
            // allow event processing
            processedEventsMap.put(eventType, true);
            // Each accepted event gets its own thread so onEvent returns at once and the
            // synchronized lock is not held while a dialog waits for the user.
            new Thread(new DeviceEventHandlerRunnable(measurementDeviceEvent, dialogOpen, waitingForPowerRestore)).start();
        }
    }

    /**
     * Prepares the measurement device for measurement to be restarted.
     *
     * @throws Exception if the device cannot be prepared
     */
    public abstract void prepareDeviceForMeasurementRestart() throws Exception;

    /**
     * Provides an interface for subclass implementers to indicate how
     * the runtime handles the abort scenario.
     */
    public abstract void handleAbort();

    /**
     * Gets the measurement device associated with this event listener.
     *
     * @return the measurement device.
     */
    public MeasurementDevice getMeasurementDevice() {
        return measurementDevice;
    }

    /**
     * Gets the command invoker used to invoke commands.
     *
     * @return the command invoker used to invoke commands.
     */
    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    /**
     * This is the runnable that is executed when an event is received by the measurement service.
     */
    private class DeviceEventHandlerRunnable implements Runnable {

        private final MeasurementDeviceEvent measurementDeviceEvent;
        private final AtomicBoolean dialogOpen;
        private AtomicBoolean waitingForPowerRestore;

        public DeviceEventHandlerRunnable(final MeasurementDeviceEvent measurementDeviceEvent, final AtomicBoolean dialogOpen, final AtomicBoolean waitingForPowerRestore) {
            this.measurementDeviceEvent = measurementDeviceEvent;
            this.dialogOpen = dialogOpen;
            this.waitingForPowerRestore = waitingForPowerRestore;
        }

        @Override
        public void run() {
            // perform pertinent action based on event type
            switch (measurementDeviceEvent.getType()) {
                // The wait flag is set before the dialog so measurement holds until the user
                // answers.
                case MM_SUBEVT_MOD_DISCONNECTED:
                    // wait for the user's decision before measurement goes on
                    measurementDevice.setWaitForUserDecision(true);
                    handleMeasurementDeviceDisconnected();
                    break;
                case MM_SUBEVT_MOD_POWER_REMOVED:
                    // wait for the user's decision before measurement goes on
                    measurementDevice.setWaitForUserDecision(true);
                    handleMeasurementDevicePowerLoss();
                    break;
                case MM_SUBEVT_MOD_POWER_RESTORED:
                    handleMeasurementDevicePowerRestore();
                    break;
                default:
                    // ignore event type
                    break;
            }

            // the event has completed processing, allow the next event of this type to be processed
            processedEventsMap.put(measurementDeviceEvent.getType(), false);
        }


        private void handleMeasurementDeviceDisconnected() {
            // getAndSet makes the check and claim atomic; a second thread finding it already true
            // returns without showing a dialog.
            if (dialogOpen.getAndSet(true)) {
                // a dialog is already open
                return;
            }

            // for debug purposes
            LOG.warn("Measurement device has been disconnected. Starting handler thread.");

            // create dialog warning the user that there has been a disconnect to the device
            DisplayChoiceDialog dialog = new DisplayChoiceDialog(
                    MessageUtils.getString("measurement.vcmm.disconnected"),
                    MessageUtils.getString("measurement.vcmm.disconnected.body"),
                    MessageType.ERRORYESNO_QUESTION,
                    null,
                    new String[]{MessageUtils.getString("measurement.vcmm.retry"), MessageUtils.getString("measurement.vcmm.abort")});

            // The dialog result is unboxed in the comparison below, so a null choice would throw.
            Integer choice = (Integer) commandInvoker.invoke(dialog);

            // first choice restarts the measurement
            if (choice == 0) {
                // try to re-open the connection to the measure mod
                try {
                    // The device is prepared before restart, and the wait flag is only cleared
                    // once both succeed.
                    prepareDeviceForMeasurementRestart();
                    measurementDevice.restartMeasurement();
                    measurementDevice.setWaitForUserDecision(false);
                } catch (Exception e) {
                    LOG.error("Error while restarting measurement.", e);
                    // retry failed. reset dialog open state and ask the user again
                    dialogOpen.set(false);
                    handleMeasurementDeviceDisconnected();
                }
            } else {
                LOG.info("Aborting measurement and application.");
                // The wait flag is cleared before cancelling so measurement is not left blocked on
                // a decision.
                measurementDevice.setWaitForUserDecision(false);
                // cancel the measurement
                measurementDevice.cancelMeasurement();
                // handle abort, subclass implements abort behavior
                handleAbort();
            }

            // reset dialog open state
            dialogOpen.set(false);
        }

        private void handleMeasurementDevicePowerLoss() {
            // Marked before the dialog so the state shows power is pending while the user decides.
            waitingForPowerRestore.set(true);
            // for debug purposes
            LOG.warn("Measurement device power has been lost. Starting handler thread");
            // create dialog to allow user to continue or abort task
            DisplayChoiceDialog dialog = new DisplayChoiceDialog(
                    MessageUtils.getString("measurement.vcmm.lowpower"),
                    MessageUtils.getString("measurement.vcmm.lowpower.body"),
                    MessageType.ERRORYESNO_QUESTION,
                    null,
                    new String[]{MessageUtils.getString("measurement.vcmm.continue"), MessageUtils.getString("measurement.vcmm.abort")});

            // only pause the measurement if asynchronous
            if (executeAsync) {
                LOG.info("Pausing measurement...");
                // Only asynchronous measurement is paused; otherwise measurement is restarted when
                // power returns.
                measurementDevice.pauseMeasurement();
            }
            // show the dialog
            displayPowerLossDialog(dialog);
            // Cleared even when another dialog was already open and this one was skipped.
            measurementDevice.setWaitForUserDecision(false);
        }

        private void displayPowerLossDialog(final DisplayChoiceDialog dialog) {
            // If another dialog is open this one is not shown and no abort happens.
            if (!dialogOpen.getAndSet(true)) {
                final Integer choice = (Integer) commandInvoker.invoke(dialog);

                // second choice aborts, anything else continues
                if (choice == 1) {
                    LOG.info("Aborting measurement and application.");
                    measurementDevice.cancelMeasurement();
                    // handle abort, subclass implements abort behavior
                    handleAbort();
                }

                // reset dialog open state
                dialogOpen.set(false);
            }
        }

        private void handleMeasurementDevicePowerRestore() {
            LOG.info("Measurement device power has been restored.");
            waitingForPowerRestore.set(false);
            // resume the paused measurement if asynchronous
            if (executeAsync) {
                // Asynchronous mode resumes the measurement paused on power loss; synchronous mode
                // restarts it from the beginning.
                measurementDevice.resumeMeasurement();
            } else {
                // restart measurement regardless of connected state
                measurementDevice.restartMeasurement();
            }
        }
    }
}
