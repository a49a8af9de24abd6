/*
 * Polls a vehicle interface device for battery voltage and passes each reading, communication
 * error, unrecognised response and close event to registered listeners. The class runs as a
 * background task on the ISO15765 multiplexer of the current device connection. The task starts
 * when the first listener is added and stops when the last one leaves. pause and resume suspend
 * it, and setInterval reschedules it. The multiplexer reports errors and shutdowns back through
 * the mux callbacks, which can close the monitor. A closed instance rejects most calls with
 * IllegalStateException, so a new instance is needed after close.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.vbatt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.impl.CommsImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt.CommsStatusMonitor;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;
import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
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

public class CommsStatusMonitorImpl implements CommsStatusMonitor, MuxBackgroundTask {

    private static final Logger LOG = LoggerFactory.getLogger(CommsStatusMonitorImpl.class);

    /**
     * Readings from the device are taken as millivolts, so a raw value of 12500 becomes a quantity
     * of 12500 mV, which is 12.5 V.
     */
    private static final Unit<ElectricPotential> VOLTAGE_UNIT = MetricPrefix.MILLI(SI.VOLT);

    /**
     * Minimum gap between on-demand device reads in doVoltageRead. Calls that come sooner are
     * answered with the last reading.
     */
    private static final int MAX_VBATT_CALL_RATE_MS = 250;

    /**
     * Error codes that close the monitor even when the multiplexer reports them as non-critical.
     */
    private static final Set<ErrorCode> FATAL_ERRORS = Collections.unmodifiableSet(
            EnumSet.of(ErrorCode.ERR_DEVICE_NOT_CONNECTED,
                    ErrorCode.ERR_INVALID_DEVICE_ID));

    private final ListenerList<CommsStatusListener> listenerList = new ListenerList<>();

    /**
     * Replaced as a whole by setInterval. getInterval and getUnit read it as the scheduling period
     * for the multiplexer.
     */
    private Time refreshInterval;

    private final DeviceConnectionProvider deviceConnectionProvider;

    /**
     * Future of the scheduled background task. It is null until startMonitorTask or
     * setScheduledTask assigns it. A cancelled future counts as stopped, and startMonitorTask will
     * schedule a new one.
     */
    private ScheduledFuture<MuxBackgroundTask> batteryTask;

    /**
     * While true, adding or removing listeners does not start or stop the task.
     */
    private boolean paused;

    /**
     * Time of the last successful on-demand read, in epoch milliseconds. Only doVoltageRead
     * updates it, and it starts at 0 so the first call always reads the device.
     */
    private long lastVBattCall;
    /**
     * Cache used by the rate limit in doVoltageRead. Every successful readVoltage refreshes it,
     * including the periodic reads in run.
     */
    private AbstractQuantity<ElectricPotential> lastBatteryValue;
    
    private boolean closed;

    private final CommsImpl parent;
    /**
     * Set by startMonitorTask from the multiplexer. run, removeTask and close use it to report
     * errors and deregister the task.
     */
    private MuxBackgroundTaskManager backgroundTaskManager;

    public CommsStatusMonitorImpl(CommsImpl parent,
                                  Time refreshInterval,
                                  DeviceConnectionProvider deviceConnectionProvider) {
        this.refreshInterval = refreshInterval;
        this.deviceConnectionProvider = deviceConnectionProvider;
        batteryTask = null;
        paused = false;
        closed = false;
        this.parent = parent;
        this.lastVBattCall = 0;
    }
    
    /**
     * Guard used by most public and notify methods. notifyClose skips it so that close can still
     * reach listeners after the flag is set.
     */
    private void validateOpen() {
    	if (closed) {
    		throw new IllegalStateException("This instance has been closed and is no longer in an active state. A new instance should be created");
    	}
    }

    @Override
    public Time getRefreshInterval() {
    	validateOpen();
        return refreshInterval;
    }

    /**
     * The new interval is handed to setInterval in milliseconds. For example, two seconds becomes
     * setInterval(2000, MILLISECONDS).
     */
    @Override
    public synchronized void setRefreshInterval(Time refreshInterval) throws DiagnosticServerException {
    	validateOpen();
        setInterval(refreshInterval.getAmountAs(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized boolean addCommsStatusListener(CommsStatusListener listener) {
    	validateOpen();
    	boolean added = listenerList.addListener(listener);

        if (!added && LOG.isDebugEnabled()) {
            LOG.debug("Same listener is added. No action taken.");
        }

        // A new listener starts polling unless the monitor is paused. startMonitorTask does
        // nothing if a live task already exists.
        if (!paused && added) {
            startMonitorTask();
        }

        return added;
    }

    @Override
    public synchronized boolean removeCommsStatusListener(CommsStatusListener listener) throws DiagnosticServerException {
    	validateOpen();
    	boolean removed = listenerList.removeListener(listener);

        // Polling stops only when the last listener leaves. While paused the task is already
        // stopped, so nothing is done here.
        if (!paused && removed && listenerList.isEmpty()) {
            stopMonitorTask();
        }

        return removed;
    }

    private void notifyVoltage(final AbstractQuantity<ElectricPotential> vbattQuantity) {
    	validateOpen();
    	listenerList.doNotify(new ListenerNotifier<CommsStatusListener>() {
            @Override
            public void notify(CommsStatusListener listener) throws Throwable {
                // A listener's exception is logged and swallowed, so one failing listener does not
                // stop the reading reaching the others.
                try {
                    listener.batteryVoltage(CommsStatusMonitorImpl.this, vbattQuantity);
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Unexpected exception ignored: notifyVoltage( vbattQuantity=" + vbattQuantity + " ) listener=" + listener, e);
                    }
                }
            }
        });
    }

    /**
     * Entry point called by the multiplexer on each period. It reads the voltage and notifies
     * listeners. On a J2534 failure it tells listeners, stops polling if the device is gone, and
     * then reports the error to the task manager.
     */
    @Override
    public void run() {
        try {
            AbstractQuantity<ElectricPotential> vbattQuantity = readVoltage();
            notifyVoltage(vbattQuantity);
        } catch (J2534Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error reading battery voltage", e);
            }

            ErrorCode errorCode = e.getEquivalentErrorCode();


            notifyError(e);

            // Only a lost device stops the task. Other error codes leave it scheduled for the next
            // period.
            if (errorCode == ErrorCode.ERR_DEVICE_NOT_CONNECTED) {
                try {
                    stopMonitorTask();
                } catch (DiagnosticServerException e1) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Error shutting down MuxBackgroundTask on J2534 error", e1);
                    }
                }
            }

            // Reached for every J2534 failure, whether or not the task was stopped above.
            backgroundTaskManager.notifyOnTaskError(e);
        }
    }

    /**
     * Expressed in the interval's own unit. For example, a Time of 500 ms yields 500 together with
     * MILLISECONDS from getUnit.
     */
    @Override
    public long getInterval() {
        return refreshInterval.getAmountAs(getUnit());
    }

    @Override
    public TimeUnit getUnit() {
        return refreshInterval.getUnit();
    }

    /**
     * Cancels with interruption allowed, so a read in progress may be interrupted.
     */
    @Override
    public void cancel() {
        batteryTask.cancel(true);
    }

    @Override
    public boolean isCancelled() {
        return batteryTask.isCancelled();
    }

    @Override
    public boolean isDone() {
        return batteryTask.isDone();
    }

    /**
     * Not synchronized itself. setRefreshInterval reaches it while holding the monitor lock. The
     * new Time is stored first, so a restarted task picks up the new period.
     */
    @Override
    public void setInterval(long interval, TimeUnit unit) throws DiagnosticServerException {
        refreshInterval = new Time(interval, unit);

        // Restart the task only if it is currently scheduled.
        if (batteryTask != null && !batteryTask.isCancelled()) {
            stopMonitorTask();
            startMonitorTask();
        }
    }

    @Override
  	public void muxJ2534ErrorShutdownEvent(J2534Exception exception) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mux notified battery monitor of fatal error", exception);
        }

        notifyError(exception);

		// Listeners are told of the error before close, because the notify methods reject a closed
		// instance. If close cannot stop the task, the future is at least cancelled.
		try {
			close();
		} catch (DiagnosticServerException e) {
			cancel();
		}
  		
  	}

  	/**
  	 * Closes the monitor when the multiplexer shuts down. If stopping fails, it falls back to
  	 * cancelling the future.
  	 */
  	@Override
  	public void muxShutdownEvent() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Mux shutdown notification received, closing battery monitor");
        }
        
		try {
			close();
		} catch (DiagnosticServerException e) {
			cancel();
		}
  	}

  	@Override
  	public void muxNonCriticalJ2534Error(J2534Exception exception) {
        notifyError(exception);

        // Checks the raw error code here, while run and doVoltageRead compare the equivalent error
        // code.
        if(FATAL_ERRORS.contains(exception.getErrorCode())){
            try {
                close();
            } catch (DiagnosticServerException e) {
                cancel();
            }
            
            if(LOG.isErrorEnabled()){
                LOG.error("Battery status monitor fatal J2534 error received as mux non critical", exception);
            }
        }

        if (LOG.isDebugEnabled()){
            LOG.debug("Mux notified battery monitor of non fatal J2534 error", exception);
        }
  	}

    @Override
    public void muxUnrecognisedResponse() {
        notifyUnrecognisedResponse();

        if(LOG.isDebugEnabled()) {
            LOG.debug("Mux notified battery monitor of unrecognised response");
        }
    }

    /**
     * Cancels the future and then deregisters from the manager that was obtained when the task was
     * started.
     */
    @Override
    public void removeTask() {
        cancel();
        backgroundTaskManager.removeBackgroundTask(this);
    }

    @Override
    public void setScheduledTask(ScheduledFuture task) {
        batteryTask = task;
    }

    /**
     * Cancels the task and waits briefly for it to finish. It returns quietly once the future
     * reports done or cancelled. It throws DiagnosticServerException only when the task is still
     * running after the 10 ms wait. A task that is null or already cancelled is left alone.
     */
    private synchronized void stopMonitorTask() throws DiagnosticServerException {
    	validateOpen();
        if(batteryTask != null && !batteryTask.isCancelled()) {

            cancel();

            if (isDone()) {
                return;
            }

            // Bounded wait, so the caller holding the lock is held up for at most about 10 ms.
            try {
                batteryTask.get(10, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                return;
            } catch (InterruptedException e) {
                if (isCancelled() && isDone()) {
                    return;
                }
            } catch (ExecutionException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Execution exception" + e.getStackTrace(), e);
                }
            } catch (TimeoutException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Timeout waiting on task", e);
                }

                if (batteryTask.isDone()) {
                    return;
                } else {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Failed to stop MuxBackground task", e);
                    }
                    throw new DiagnosticServerException("Failed to stop MuxBackground task", e);
                }
            }
        }
    }

    /**
     * The order matters. Stopping the task may throw, and then the instance stays open.
     * Deregistering, marking closed, detaching from the parent and finally telling listeners
     * follow in that order. A second close throws IllegalStateException.
     */
    public synchronized void close() throws DiagnosticServerException {
        validateOpen();
        stopMonitorTask();
        // A null future means no task was ever registered with a manager, so there is nothing to
        // remove.
        if (batteryTask != null) {
            backgroundTaskManager.removeBackgroundTask(this);
        }
        closed = true;
        parent.removeBatteryMonitor();
        notifyClose();
    }

    /**
     * Pausing twice throws IllegalStateException. If stopping the task fails, the paused flag
     * stays false.
     */
    @Override
    public synchronized void pause() throws DiagnosticServerException {
        validateOpen();
        if( paused ) {
            String msg = "CommsStatusMonitor is already in a paused state";
            if (LOG.isErrorEnabled()) {
                LOG.error("CommsStatusMonitor is already in a paused state");
            }
            throw new IllegalStateException("CommsStatusMonitor is already in a paused state");
        }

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
        if (!paused) {
            String msg = "CommsStatusMonitor is not in a paused state";
            if (LOG.isErrorEnabled()) {
                LOG.error("CommsStatusMonitor is not in a paused state");
            }
            throw new IllegalStateException("CommsStatusMonitor is not in a paused state");
        }

        paused = false;

        // With no listeners the task stays stopped. The next addCommsStatusListener will start it.
        if (!listenerList.isEmpty()) {
            startMonitorTask();
        }
    }

    /**
     * Answers a request for an immediate reading through the listeners. For example, with the last
     * read at 1000 ms, a call at 1200 ms (gap 200 < 250) gets the cached value, and a call at 1300
     * ms (gap 300) reads the device.
     */
    @Override
    public synchronized void doVoltageRead() throws DiagnosticServerException {
    	validateOpen();
        long currentMillis = System.currentTimeMillis();

        // Calls within the rate limit are answered with the last reading.
        if (currentMillis - lastVBattCall < MAX_VBATT_CALL_RATE_MS) {
            notifyVoltage(lastBatteryValue);
        } else {
            try {
                AbstractQuantity<ElectricPotential> vbattQuantity = readVoltage();
                // The timestamp is taken only after a successful read, so a failed read does not
                // start a new rate-limit window and the next call retries.
                lastVBattCall = System.currentTimeMillis();
                notifyVoltage(vbattQuantity);
            } catch (J2534Exception e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error reading battery voltage", e);
                }
                ErrorCode errorCode = e.getEquivalentErrorCode();
                notifyError(e);
                // Unlike run, a failure to stop the task here is passed on to the caller as
                // DiagnosticServerException.
                if (errorCode == ErrorCode.ERR_DEVICE_NOT_CONNECTED) {
                    stopMonitorTask();
                }
            }
        }
    }

    /**
     * Schedules polling only when no live task exists. It fetches the ISO15765 multiplexer for the
     * current device connection and keeps its task manager. It then restarts this task if the
     * manager still holds it, or registers it anew. J2534 failures go to listeners, while device
     * failures are only logged.
     */
    private void startMonitorTask() {
    	validateOpen();
        if(batteryTask == null || batteryTask.isCancelled()) {
            try {
                DeviceConnection deviceConnection =
                		deviceConnectionProvider.getDeviceConnection();
                MultiplexerFactory multiplexerFactory = CommsCoreImplPlugin.getMultiplexerFactory();
                Multiplexer multiplexer = multiplexerFactory.getMultiplexer(deviceConnection, Protocol.ISO15765);
                backgroundTaskManager = multiplexer.getMuxBackgroundTaskManager();
                // A task that was cancelled earlier may still be registered with the manager, so
                // it is restarted rather than added a second time.
                if(backgroundTaskManager.hasBackgroundTask(this)) {
                    batteryTask = backgroundTaskManager.startBackgroundTask(this);
                } else {
                    batteryTask = backgroundTaskManager.addBackgroundTask(this);
                }
            } catch (J2534Exception e) {
            	notifyError(e);
            } catch (VciDeviceException e) {
                if (LOG.isErrorEnabled()) {
                	LOG.error("Unable to start VBATT task", e);
                }
            }
        }
    }

    /**
     * Asks the current device connection for the battery voltage. It stores the reading as a
     * millivolt quantity in lastBatteryValue before returning it. A J2534Exception from the device
     * is passed to the caller.
     */
    private AbstractQuantity<ElectricPotential> readVoltage() throws J2534Exception {
    	
    	validateOpen();
    	
        DeviceConnection deviceConnection =
        		deviceConnectionProvider.getDeviceConnection();
        int vbatt = deviceConnection.getVehicleBatteryVoltage();

        lastBatteryValue = NumberQuantity.of(vbatt, VOLTAGE_UNIT);
        
        return lastBatteryValue;

    }

    /**
     * Listeners receive the equivalent error code and the exception message. Their own exceptions
     * are logged and ignored.
     */
    private void notifyError(final J2534Exception e) {
    	validateOpen();
        listenerList.doNotify(new ListenerNotifier<CommsStatusListener>() {
            @Override
            public void notify(CommsStatusListener listener) throws Throwable {
                try {
                    listener.vciCommsError(CommsStatusMonitorImpl.this, e.getEquivalentErrorCode(), e.getMessage());
                } catch (Exception error) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Unexpected exception ignored: notifyError( error=" + error + " ) listener=" + listener, error);
                    }
                }
            }
        });
    }

    /**
     * Passes a multiplexer report of an unrecognised response to every listener, logging and
     * ignoring each listener's exceptions.
     */
    private void notifyUnrecognisedResponse() {
    	validateOpen();
    	listenerList.doNotify(new ListenerNotifier<CommsStatusListener>() {
            @Override
            public void notify(CommsStatusListener listener) throws Throwable {
                try {
                    listener.unrecognisedResponse(CommsStatusMonitorImpl.this);
                } catch (Exception error) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Unexpected exception ignored: notifyError( error=" + error + " ) listener=" + listener, error);
                    }
                }
            }
        });
    }
    
        /**
         * Skips validateOpen because close calls it after setting closed. Unlike the other
         * notifiers, it does not catch listener exceptions here.
         */
        private void notifyClose() {
            listenerList.doNotify(new ListenerNotifier<CommsStatusListener>() {
            @Override
            public void notify(CommsStatusListener listener) throws Throwable {
                listener.onClose(CommsStatusMonitorImpl.this);
            }
        });
    }

	/**
	 * Not guarded, so callers can check the state without triggering the closed-instance
	 * exception.
	 */
	@Override
	public boolean isClosed() {
		return closed;
	}
}
