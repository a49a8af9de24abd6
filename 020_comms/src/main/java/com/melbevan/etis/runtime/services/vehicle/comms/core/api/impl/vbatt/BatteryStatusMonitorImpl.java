/*
 * Polls the vehicle battery voltage through a J2534 device connection and passes readings and
 * communication errors to registered listeners. Polling runs as a background task registered with
 * the multiplexer's task manager for the connection, and each run reads the voltage once and
 * notifies listeners. Adding a listener while not paused starts the task if none is live, removing
 * the last listener stops it, and pause/resume stop and restart it. Multiplexer callbacks close
 * the monitor on shutdown or fatal errors, after which most methods throw IllegalStateException.
 * doVoltageRead gives an on-demand read that reuses the cached value when called again within 250
 * ms.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.vbatt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.CommsImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.BatteryStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.mux.Multiplexer;
import com.melbevan.etis.runtime.vci.j2534.mux.MultiplexerFactory;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTask;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.measure.Unit;
import javax.measure.quantity.ElectricPotential;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.uom.SI;

import tec.units.ri.AbstractQuantity;
import tec.units.ri.quantity.NumberQuantity;
import tec.units.ri.unit.MetricPrefix;

public class BatteryStatusMonitorImpl implements BatteryStatusMonitor,MuxBackgroundTask {

    private static final Logger LOG = LoggerFactory.getLogger(BatteryStatusMonitorImpl.class);

    /**
     * The device returns an integer that is read as millivolts, so a raw 12600 becomes a quantity
     * of 12600 mV.
     */
    private static final Unit<ElectricPotential> VOLTAGE_UNIT = MetricPrefix.MILLI(SI.VOLT);
    /**
     * Minimum gap between device reads made by doVoltageRead; calls inside this window re-send
     * lastBatteryValue instead.
     */
    private static final int MAX_VBATT_CALL_RATE_MS = 250;
    /**
     * Codes that muxNonCriticalJ2534Error treats as fatal, closing the monitor even though the
     * multiplexer reported them as non-critical.
     */
    private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(EnumSet.of(
            ErrorCode.ERR_DEVICE_NOT_CONNECTED, ErrorCode.ERR_INVALID_DEVICE_ID));

    private final ListenerList<BatteryStatusListener> listenerList = new ListenerList<BatteryStatusListener>();
    /**
     * Polling period; getInterval and getUnit expose it through the MuxBackgroundTask interface,
     * and setInterval replaces it.
     */
    private Time refreshInterval;
    private final DeviceConnectionProvider deviceConnectionProvider;
    /**
     * Future returned by the task manager when the task is added or restarted; null until the
     * first start, and cancel, isCancelled and isDone dereference it without a null check.
     */
    private ScheduledFuture<MuxBackgroundTask> batteryTask;
    /**
     * While true, adding or removing listeners neither starts nor stops the task.
     */
    private boolean paused;
    /**
     * Wall-clock time of the last successful read by doVoltageRead; starting at 0 makes the first
     * call always go to the device.
     */
    private long lastVBattCall;
    /**
     * Refreshed by every readVoltage, whether from polling or doVoltageRead; null until the first
     * read.
     */
    private AbstractQuantity<ElectricPotential> lastBatteryValue;
    private boolean closed;
    private final CommsImpl parent;
    /**
     * Taken from the multiplexer in startMonitorTask and null until then, so run, removeTask and
     * close rely on a start having happened first.
     */
    private MuxBackgroundTaskManager backgroundTaskManager;

    /**
     * Creates a new BatteryStatusMonitorImpl using the specified deviceConnectionProvider.
     *
     * @param deviceConnectionProvider  supplies the J2534 Device Connection to poll the vbatt with
     */
    public BatteryStatusMonitorImpl(CommsImpl parent, Time refreshInterval, DeviceConnectionProvider deviceConnectionProvider) {
        // No task is started here; polling begins only when a listener is added.
        this.refreshInterval = refreshInterval;
        this.deviceConnectionProvider = deviceConnectionProvider;
        this.batteryTask = null;
        this.paused = false;
        this.closed = false;
        this.parent = parent;
        lastVBattCall = 0;
    }

    private void validateOpen()
    {
        if (closed)
        {
            throw new IllegalStateException("This instance has been closed and is no longer "
                    + "in an active state. A new instance should be created");
        }
    }

    /**
     * Gets polling refresh interval
     * @return   a Time object representing THe polling refresh interval
     */
    @Override
    public Time getRefreshInterval()
    {
        validateOpen();
        return refreshInterval;
    }

    /**
     * Sets the voltage poll delay
     * @param refreshInterval   a Time object representing the new polling refresh interval
     * @throws DiagnosticServerException    if an error occurs setting the refresh interval
     */
    @Override
    public synchronized void setRefreshInterval(Time refreshInterval) throws DiagnosticServerException
    {
        validateOpen();
        // Converted to milliseconds and routed through setInterval, so a running task is restarted
        // with the new period.
        setInterval(refreshInterval.getAmountAs(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
    }

    /**
     * Add a listener for battery voltage updates and errors if need be.
     * <p>
     * Same listener should not be added more than once. Same listener will be ignored.
     * </p>
     * @param listener  the given listener for battery update and vci error events to be added
     * @return  true if this listener is added successfully.
     */
    @Override
    public synchronized boolean addBatteryStatusListener(BatteryStatusListener listener)
    {
        validateOpen();
        // addListener reports false for a listener already present, and in that case no start is
        // attempted.
        final boolean added = listenerList.addListener(listener);
        if ( !added && LOG.isDebugEnabled() ) {
            LOG.debug("Same listener is added. No action taken.");
        }

        // startMonitorTask does nothing while a non-cancelled task exists, so only the add that
        // finds no live task starts polling.
        if (!paused && added) {
            startMonitorTask();
        }

        return added;
    }

    /**
     * Remove a listener for battery voltage updates
     *
     * @param lsnr  the given listener for battery update and vci error events to be removed
     * @return      true if this listener is removed successfully
     */
    @Override
    public synchronized boolean removeBatteryStatusListener(final BatteryStatusListener lsnr) throws DiagnosticServerException
    {
        validateOpen();
        final boolean removed = listenerList.removeListener(lsnr);

        // Polling stops only when the last listener leaves; while paused the task was already
        // stopped by pause.
        if (!paused && removed && listenerList.isEmpty())
        {
            stopMonitorTask();
        }

        return removed;
    }

    /**
     * Notify all registered listeners of the updated battery voltage level.
     *
     * @param vbattQuantity The battery voltage reading
     */
    private void notifyVoltage(final AbstractQuantity<ElectricPotential> vbattQuantity)
    {
        validateOpen();
        // An exception from one listener is logged and swallowed so it does not propagate into
        // doNotify or the polling run.
        listenerList.doNotify(new ListenerNotifier<BatteryStatusListener>() {
            @Override
            public void notify( BatteryStatusListener lsnr )
            {
                try {
                    lsnr.batteryVoltage( BatteryStatusMonitorImpl.this, vbattQuantity);
                }
                catch ( Exception e ) {
                    if ( LOG.isErrorEnabled() ) {
                        LOG.error( "Unexpected exception ignored: notifyVoltage( vbattQuantity=" + vbattQuantity + " ) " +
                                "listener=" + lsnr, e );
                    }
                }
            }
        });
    }

    /**
     * Polls the battery voltage once and notifies all listeners.
     */
    @Override
    public void run() {
        // A read failure is reported to listeners and then forwarded to the task manager; the
        // monitor stays open.
        try {
            final AbstractQuantity<ElectricPotential> vbattQuantity = readVoltage();
            notifyVoltage(vbattQuantity);

        }
        catch (J2534Exception e) {
            if (LOG.isErrorEnabled())
            {
                LOG.error("Error reading battery voltage", e);
            }
            final ErrorCode errorCode = e.getEquivalentErrorCode();
            notifyError(e);

            // Only a lost device stops polling here; other errors leave the task scheduled so the
            // next interval retries.
            if (errorCode == ErrorCode.ERR_DEVICE_NOT_CONNECTED )
            {
                try {
                    stopMonitorTask();
                } catch (DiagnosticServerException e1) {
                    if (LOG.isErrorEnabled())
                    {
                        LOG.error("Error shutting down MuxBackgroundTask on J2534 error", e1);
                    }
                }
            }
            // The manager hears of every J2534 error from a poll, including after the task was
            // stopped just above.
            this.backgroundTaskManager.notifyOnTaskError(e);
        }
    }

    @Override
    public long getInterval()
    {
        // The amount is asked for in the Time's own unit so the pair from getInterval and getUnit
        // describes one duration.
        return this.refreshInterval.getAmountAs(this.getUnit());
    }

    @Override
    public TimeUnit getUnit()
    {
        return this.refreshInterval.getUnit();
    }

    @Override
    public void cancel() {
        // Cancels with interruption allowed, so a blocking voltage read in progress may be
        // interrupted.
        this.batteryTask.cancel(true);
    }

    @Override
    public boolean isCancelled() {
        return this.batteryTask.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.batteryTask.isDone();
    }

    @Override
    public void setInterval(long interval, TimeUnit unit) throws DiagnosticServerException {
        // The new interval is always stored; a live task is stopped and started again so the
        // manager schedules it with the new period, otherwise it applies at the next start.
        this.refreshInterval = new Time(interval, unit);
        if (batteryTask!=null && ! batteryTask.isCancelled()) {
            stopMonitorTask();
            startMonitorTask();
        }
    }

    @Override
    public void muxJ2534ErrorShutdownEvent(J2534Exception exception) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mux notified battery monitor of fatal error", exception);
        }
        // Listeners are told before closing because notifyError requires the monitor to be open;
        // if close fails the future is still cancelled.
        this.notifyError(exception);
        try {
            this.close();
        } catch (DiagnosticServerException ex){
            this.cancel();
        }
    }

    @Override
    public void muxShutdownEvent() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mux shutdown notification received, closing battery monitor");
        }
        try {
            this.close();
        } catch (DiagnosticServerException ex){
            this.cancel();
        }
    }

    @Override
    public void muxNonCriticalJ2534Error(J2534Exception exception) {
        this.notifyError(exception);
        // Fatal codes close the monitor after listeners hear of the error; other codes are only
        // reported and logged.
        if (FATAL_ERRORS.contains(exception.getErrorCode())) {
            try {
                this.close();
            } catch (DiagnosticServerException ex) {
                this.cancel();
            }
            if (LOG.isErrorEnabled()) {
                LOG.error("Battery status monitor fatal J2534 error received as mux non critical", exception);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Mux notified battery monitor of non fatal J2534 error", exception);
        }
    }

    @Override
    public void removeTask() {
        this.cancel();
        // Cancels the future and unregisters this task, without marking the monitor closed.
        this.backgroundTaskManager.removeBackgroundTask(this);
    }

    public void setScheduledTask(ScheduledFuture task) {
        // Lets the task manager hand over the future it scheduled for this task.
        this.batteryTask = task;
    }

    /**
     * Stops the MuxBackgroundTask that runs the vbatt blocking calls
     * @throws DiagnosticServerException exception for stopping task
     */
    private synchronized void stopMonitorTask() throws DiagnosticServerException {
        validateOpen();
        // Cancels the live task, then waits up to 10 ms for it to finish; a cancellation seen by
        // get means the stop took effect, while a timeout with the task still not done raises
        // DiagnosticServerException.
        if(this.batteryTask!=null && ! this.batteryTask.isCancelled()) {
            this.cancel();
            if (this.isDone()) return;

            try {
                this.batteryTask.get(10,TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                return;
            } catch (InterruptedException e) {
                // Interruption while waiting returns quietly only if the task is both cancelled
                // and done; otherwise it falls through without an error.
                if (this.isCancelled() && this.isDone()) return;
            } catch (ExecutionException e) {
                if (LOG.isErrorEnabled()){
                    LOG.error("Execution exception" + e.getStackTrace(), e);
                }
            } catch (TimeoutException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Timeout waiting on task", e);
                }
                if (this.batteryTask.isDone()) return;
                if (LOG.isErrorEnabled()){
                    LOG.error("Failed to stop MuxBackgroundtask", e);
                }
                throw new DiagnosticServerException("Failed to stop MuxBackground task", e);
            }
        }
    }

    @Override
    public synchronized void close() throws DiagnosticServerException {
        // The task is stopped while still open because stopMonitorTask validates; only then is it
        // unregistered, the flag set, and the parent and listeners told. If stopping throws, the
        // monitor stays open.
        this.validateOpen();
        this.stopMonitorTask();
        if (batteryTask!=null) {
            this.backgroundTaskManager.removeBackgroundTask(this);
        }
        this.closed = true;
        parent.removeBatteryMonitor();
        // notifyClose skips validateOpen, so it can still reach listeners after closed is set.
        notifyClose();
    }

    @Override
    public synchronized void pause() throws DiagnosticServerException {
        validateOpen();

        if ( paused ) {
            String msg = "BatteryStatusMonitor is already in a paused state";
            if ( LOG.isErrorEnabled() )
            {
                LOG.error( "BatteryStatusMonitor is already in a paused state" );
            }
            throw new IllegalStateException( "BatteryStatusMonitor is already in a paused state" );
        }

        // paused is set only after the stop succeeds, so a failed stop leaves the monitor
        // unpaused.
        stopMonitorTask();
        paused = true;
    }

    @Override
    public synchronized boolean isPaused() {
        validateOpen();
        return paused;
    }

    @Override
    public synchronized void resume() {
        validateOpen();

        if ( !paused ) {
            String msg = "BatteryStatusMonitor is not in a paused state";
            if ( LOG.isErrorEnabled() ) {
                LOG.error( "BatteryStatusMonitor is not in a paused state" );
            }
            throw new IllegalStateException( msg );
        }

        paused = false;
        // Polling resumes only if listeners were registered, matching the rule in
        // addBatteryStatusListener.
        if ( !listenerList.isEmpty() )
        {
            startMonitorTask();
        }
    }

    @Override
    public synchronized void doVoltageRead() throws DiagnosticServerException {
        validateOpen();

        long currentMillis = System.currentTimeMillis();

        //wait at least MAX_VBATT_CALL_RATE_MS millis before calling the vbatt method again
        if (currentMillis - lastVBattCall < MAX_VBATT_CALL_RATE_MS) {
            this.notifyVoltage(this.lastBatteryValue);

        } else {
            try {
                final AbstractQuantity<ElectricPotential> vbattQuantity = this.readVoltage();
                // Stamped after the blocking read returns, so the window counts from its end;
                // failed reads leave the stamp alone and the next call reads again.
                lastVBattCall = System.currentTimeMillis();

                notifyVoltage(vbattQuantity);
            } catch (J2534Exception e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error reading battery voltage", e);
                }
                final ErrorCode errorCode = e.getEquivalentErrorCode();
                notifyError(e);

                if (errorCode == ErrorCode.ERR_DEVICE_NOT_CONNECTED) {
                    // A failure to stop here propagates to the caller as
                    // DiagnosticServerException.
                    stopMonitorTask();
                }
            }
        }
    }

    /**
     * Starts the MuxBackgroundTask that runs the vbatt blocking calls
     */
    private void startMonitorTask() {
        validateOpen();
        // A new task is only set up when none exists or the previous one was cancelled.
        if (batteryTask == null||batteryTask.isCancelled()) {
            try {
                Multiplexer multiplexer;

                final DeviceConnection deviceConnection = this.deviceConnectionProvider.getDeviceConnection();
                final MultiplexerFactory multiplexerFactory = CommsCoreImplPlugin.getMultiplexerFactory();
                multiplexer = multiplexerFactory.getMultiplexer(deviceConnection);

                this.backgroundTaskManager = multiplexer.getMuxBackgroundTaskManager();
                // A task the manager already knows, for example after a stop, is restarted;
                // otherwise it is registered. Either way the returned future becomes batteryTask.
                if (this.backgroundTaskManager.hasBackgroundTask(this)) {
                    batteryTask = this.backgroundTaskManager.startBackgroundTask(this);
                } else {
                    batteryTask = this.backgroundTaskManager.addBackgroundTask(this);
                }
            } catch (J2534Exception e1) {
                // J2534 errors go to listeners, while a VciDeviceException is only logged; in both
                // cases batteryTask keeps its previous value.
                notifyError(e1);
            } catch (VciDeviceException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Unable to start VBATT task", e);
                }
            }
        }
    }
    /**
     * Read the voltage directly from the device.
     *
     * @return the battery voltage
     * @throws J2534Exception  if the voltage cannot be read from the device.
     */
    private AbstractQuantity<ElectricPotential> readVoltage() throws J2534Exception {
        validateOpen();
        final DeviceConnection deviceConnection = this.deviceConnectionProvider.getDeviceConnection();
        // Each call queries the device connection anew; the integer result is wrapped as
        // millivolts and cached in lastBatteryValue.
        final int vbatt = deviceConnection.getVehicleBatteryVoltage();
        lastBatteryValue = NumberQuantity.of(vbatt, VOLTAGE_UNIT);
        return lastBatteryValue;
    }

    /**
     * Notify all registered listeners of the error
     * @param e the J2534 error to report
     */
    private void notifyError(final J2534Exception e)
    {
        validateOpen();
        listenerList.doNotify(new ListenerNotifier<BatteryStatusListener>() {
            @Override
            public void notify( BatteryStatusListener lsnr )
            {
                try {
                    lsnr.vciCommsError( BatteryStatusMonitorImpl.this, e.getEquivalentErrorCode(), e.getMessage());
                }
                catch ( Exception e1 ) {
                    if ( LOG.isErrorEnabled() ) {
                        LOG.error( "Unexpected exception ignored: notifyError( errror=" + e1 + " ) " +
                                "listener=" + lsnr, e1);
                    }
                }
            }
        });
    }

    /**
     * Notify all registered listeners of the close
     */
    private void notifyClose()
    {
        // Called after closed is set, so there is no validateOpen here, and listener exceptions
        // are not caught in this method but left to doNotify.
        listenerList.doNotify(new ListenerNotifier<BatteryStatusListener>() {
            @Override
            public void notify( BatteryStatusListener lsnr ) throws Throwable
            {
                lsnr.onClose(BatteryStatusMonitorImpl.this);
            }
        });
    }

    @Override
    public boolean isClosed()
    {
        // Does not validate, so it can be queried after close.
        return closed;
    }
}
