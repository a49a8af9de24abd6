/*
 * Drives a VMM measurement device through native calls from a single daemon worker thread. Each
 * operation is wrapped as a request object and queued on the executor, so requests run one at a
 * time in the order they were submitted. requestMeasurement is the main path: it registers the
 * callback listener with JNIMeasurementSupport, queues initialisation and optionally checks the
 * probes. It then runs one measurement or loops over measurements until cancelled, and finally
 * queues a cancel and removes the listener. Device callbacks arrive through CallbackListener,
 * which records the probe result in the shared ProbeStateHolder singleton and forwards events to
 * registered listeners. The volatile cancelled and paused flags let other threads stop or suspend
 * the loop while the calling thread is blocked in it.
 */
package com.melbevan.etis.runtime.measurement.vmm.device;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityVariable;
import com.melbevan.etis.runtime.measurement.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.measurement.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.measurement.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.measurement.probe.ProbeState;
import com.melbevan.etis.runtime.measurement.probe.ProbeStateHolder;
import com.melbevan.etis.runtime.measurement.vmm.device.request.CancelMeasurementRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.CheckConnectionRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.CheckProbeRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.DeInitRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.InitRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.MeasurementRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.PauseMeasurementRequest;
import com.melbevan.etis.runtime.measurement.vmm.device.request.ResumeMeasurementRequest;
import com.melbevan.etis.runtime.measurement.vmm.dll.DeviceCallbackListener;
import com.melbevan.etis.runtime.measurement.vmm.dll.JNIMeasurementSupport;
import com.melbevan.etis.runtime.measurement.vmm.options.ResistanceMeasureOptions;
import com.melbevan.etis.runtime.measurement.vmm.options.VoltageMeasureOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementDeviceImpl implements MeasurementDevice
{
    private static final Logger LOG = LoggerFactory.getLogger(MeasurementDeviceImpl.class);

    /**
     * Poll interval in milliseconds for the probe-check wait loop; each pass sleeps this long, so
     * the wait notices the callback or a cancel up to 200 ms late.
     */
    private static final int DEVICE_WAIT_TIME = 200;
    /**
     * One core and one maximum thread make every request run serially on the same worker. The fair
     * queue holds up to 100 waiting requests, and under the default rejection policy an execute or
     * submit beyond that throws RejectedExecutionException.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.NANOSECONDS,
            new ArrayBlockingQueue<Runnable>(100, true), new DaemonThreadFactory());
    /**
     * Copy-on-write, so callbacks can iterate over the listeners on another thread while listeners
     * are added or removed; each loop works on a snapshot.
     */
    private final List<MeasurementEventListener> listeners = new CopyOnWriteArrayList<>();
    private final CallbackListener callbackListener = new CallbackListener();

    private volatile boolean cancelled = false;
    private volatile boolean paused = false;

    private MeasurementOptions options;

    /**
     * Daemon threads do not keep the JVM running once all non-daemon threads have ended.
     */
    private static final class DaemonThreadFactory implements ThreadFactory
    {
        @Override
        public Thread newThread(final Runnable r)
        {
            Thread t = new Thread(r, "Measurement Device");
            t.setDaemon(true);
            return t;
        }
    }

    /**
     * This class is used to process callbacks from the DLL
     */
    private final class CallbackListener implements DeviceCallbackListener
    {
        public void checkProbes(final long probeStateValue)
        {
            // Throws on an unknown code before the flag is set, which leaves checkProbes polling
            // until the measurement is cancelled or the waiting thread is interrupted.
            ProbeState probeState = ProbeState.getProbeStateFromLong(probeStateValue);
            // The state is stored before the flag is set, and both fields are volatile, so a
            // waiting thread that sees probeChecked as true also reads this probe state.
            ProbeStateHolder.getInstance().setProbeState(probeState);
            ProbeStateHolder.getInstance().setProbeChecked(true);

            // Only a non-OK result is sent to listeners, with the raw code as the payload; for
            // example, code 1 maps to PROBE_RED and produces one CHECK_PROBES event per listener.
            if (!ProbeState.PROBE_OK.equals(probeState))
            {
                for (MeasurementEventListener listener : listeners)
                {
                    final MeasurementEventType type = MeasurementEventType.CHECK_PROBES;
                    listener.onEvent(new MeasurementEvent(type, probeStateValue));
                }
            }
        }

        public void calibrateProbes()
        {
            for (MeasurementEventListener listener : listeners)
            {
                listener.onEvent(new MeasurementEvent(MeasurementEventType.CALIBRATE_PROBES, null));
            }
        }

        public void calibrationComplete()
        {
            for (MeasurementEventListener listener : listeners)
            {
                listener.onEvent(new MeasurementEvent(MeasurementEventType.PROBES_CALIBRATION_COMPLETED, null));
            }
        }
    }

    /**
     * Runs the probe check only for resistance and voltage options where at least one probe is
     * "PIN". For example, probe1 set to PIN with any other probe2 still runs it, while two non-PIN
     * probes return at once. The result is only logged, so a bad probe state does not stop the
     * measurement that follows.
     */
    private void checkProbes(final MeasurementType type, final MeasurementOptions options)
    {
        LOG.debug("Probes check started.");
        LOG.debug("{}", options);

        String probe1Type = null;
        String probe2Type = null;

        if (MeasurementType.RESISTANCE.equals(type))
        {
            ResistanceMeasureOptions castOptions = (ResistanceMeasureOptions) options;

            probe1Type = castOptions.getProbe1();
            probe2Type = castOptions.getProbe2();
        }
        else if (MeasurementType.VOLTAGE.equals(type))
        {
            VoltageMeasureOptions castOptions = (VoltageMeasureOptions) options;

            probe1Type = castOptions.getProbe1();
            probe2Type = castOptions.getProbe2();
        }

        if (!"PIN".equals(probe1Type) && !"PIN".equals(probe2Type))
        {
            LOG.info("Selected Probes do not support checking");
            LOG.info("Skipping probe check");
            return;
        }

        // This request is queued behind the InitRequest already submitted by requestMeasurement,
        // so the worker initialises the device before checking probes; the waiting below happens
        // on the caller's thread.
        executor.execute(new CheckProbeRequest(type, options));

        ProbeStateHolder probeStateHolder = ProbeStateHolder.getInstance();
        // Waits without a timeout; the loop ends when the callback sets the flag, when the
        // measurement is cancelled, or when the waiting thread is interrupted.
        while (!probeStateHolder.isProbeChecked() && !cancelled)
        {
            try
            {
                LOG.debug("Waiting for device to return check probes status.");
                Thread.sleep(DEVICE_WAIT_TIME);
            }
            catch (InterruptedException e)
            {
                LOG.error("Interrupted Exception occurred while waiting on device probe check.", e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        // requestMeasurement resets the state to PROBE_OK beforehand, so a wait ended by a cancel
        // or an interrupt before any callback leaves PROBE_OK and logs no error.
        if (!ProbeState.PROBE_OK.equals(ProbeStateHolder.getInstance().getProbeState()))
        {
            LOG.error("The VMM probes are not correctly configured.");
        }

        LOG.debug("Probes check done.");
    }

    public boolean checkConnection()
    {
        // Blocks the caller until the worker has run every earlier queued request and then this
        // one; an interrupt or a failed request yields false.
        Future<Boolean> result = executor.submit(new CheckConnectionRequest());

        try
        {
            return result.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            LOG.error("Unable to retrieve the status of the measurement device. Error was: {}", e.getMessage(), e);
        }

        return false;
    }

    public void requestMeasurement(final MeasurementType type, final MeasurementOptions options) throws MeasureException
    {
        this.options = options;
        // Both flags must be reset because an earlier cancel or deinit leaves cancelled true,
        // which would end the new pooled loop and the probe wait at once.
        cancelled = false;
        paused = false;

        // Registered before initialisation, so callbacks raised while initialising, checking
        // probes or measuring reach this device's listener.
        JNIMeasurementSupport.addDeviceCallbackListener(callbackListener);

        executor.execute(new InitRequest());

        if (type.equals(MeasurementType.RESISTANCE) || type.equals(MeasurementType.VOLTAGE))
        {
            ProbeStateHolder.getInstance().setProbeChecked(false);
            ProbeStateHolder.getInstance().setProbeState(ProbeState.PROBE_OK);
            checkProbes(type, options);
        }

        // A pooled measurement repeats until another thread cancels or deinitialises the device;
        // while paused, the loop submits nothing but keeps testing the flags.
        if (options.isPooled())
        {
            while (!cancelled)
            {
                if (!paused)
                {
                    submitMeasurementRequest(type, options);
                }
            }
        }
        else
        {
            submitMeasurementRequest(type, options);
        }

        // After a single measurement this queues the cancel request and sets cancelled; after a
        // pooled loop, cancelled is already true, so the call does nothing.
        cancelMeasurement();

        JNIMeasurementSupport.removeDeviceCallbackListener(callbackListener);
    }

    @Override
    public void restartMeasurement()
    {
        // Nothing to do here.
    }

    private void submitMeasurementRequest(final MeasurementType type, final MeasurementOptions options)
    {
        // Waiting on the future keeps at most one measurement in flight, so a pooled loop issues
        // requests one after another; a failure is only logged and the loop goes on.
        Future<Integer> future = executor.submit(new MeasurementRequest(listeners, type, options));

        try
        {
            future.get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            LOG.error("Could not determine whether the MeasurementRequest was successful. Error was: {}", e.getMessage(), e);
        }
    }

    public void cancelMeasurement()
    {
        // The flag makes repeated calls queue only one cancel request per measurement run.
        if (!cancelled)
        {
            executor.execute(new CancelMeasurementRequest());
            cancelled = true;
        }
    }

    public void deinitMeasurementDevice()
    {
        deinitMeasurementDevice(false);
    }

    public void deinitMeasurementDevice(final boolean deviceOnly)
    {
        executor.execute(new DeInitRequest());
        // Setting cancelled also ends a running pooled loop and a pending probe wait. It keeps a
        // later cancelMeasurement from queuing another cancel until the next request resets the
        // flag.
        cancelled = true;
    }

    public void registerMeasurementEventListener(final MeasurementEventListener eventListener)
    {
        listeners.add(eventListener);
    }

    public void unregisterMeasurementEventListener(final MeasurementEventListener eventListener)
    {
        listeners.remove(eventListener);
    }

    public void registerMeasurementDeviceEventListener(final MeasurementDeviceEventListener deviceEventListener)
    {
        // Nothing to do here.
    }

    public void unregisterMeasurementDeviceEventListener(final MeasurementDeviceEventListener deviceEventListener)
    {
        // Nothing to do here.
    }

    @Override
    public void registerManualMeasurementVariables(final QuantityVariable measurementVariable, final BooleanVariable acceptMeasurementVariable)
    {
        // Nothing to do here.
    }

    public MeasurementDeviceType getType()
    {
        return MeasurementDeviceType.VMM;
    }

    public String getName()
    {
        return "Vehicle Measurement Module";
    }

    public String getId()
    {
        return getClass().getName();
    }

    @Override
    public boolean isMeasurementPaused()
    {
        return paused;
    }

    @Override
    public void resumeMeasurement()
    {
        // Options are only known after requestMeasurement has stored them, so resume and pause do
        // nothing before any request and for non-pooled measurements.
        if (options != null && options.isPooled())
        {
            LOG.debug("Measurement resumed.");
            executor.execute(new ResumeMeasurementRequest());
            paused = false;
        }
    }

    @Override
    public void pauseMeasurement()
    {
        if (options != null && options.isPooled())
        {
            LOG.debug("Measurement paused.");
            executor.execute(new PauseMeasurementRequest());
            paused = true;
        }
    }

    @Override
    public boolean isTorchSupported()
    {
        return false;
    }

    @Override
    public boolean isTorchActive()
    {
        return false;
    }

    @Override
    public void setTorchActive(final boolean active)
    {
        LOG.info("setTorchActive() - do nothing");
    }

    @Override
    public void setWaitForUserDecision(final boolean value)
    {
        // Nothing to do here.
    }
}
