/*
 * Drives a measurement module through the JMmApiInterface connection taken from a bound
 * DeviceConnectionProvider, turning a request for a MeasurementType into channel setup, a probe
 * check and then either one synchronous reading or a task polled every 100 ms. requestMeasurement
 * fixes the order: stop any polling, register the event callback (initialiseDevice) and connect
 * channel MM_CH_1 (initialiseChannel) if not yet done, wait in blockingProbeCheck for the right
 * probe, set coupling and signal injection in configureChannel, then launch. The inner
 * VCMMCallback reacts to probe and module events by pausing, resuming or tearing down that state
 * and forwarding ProbeEvent and MeasurementDeviceEvent objects to the registered listeners. Flags
 * such as initialised, hasChannel, isConnected and the hardware-scaling defaults record what has
 * already been sent to the device, so later calls either skip or repeat IOCTLs. Two static locks
 * and a static channel-reference array are shared by every instance.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device;

import com.bosch.vcmm.measurement.ICallback;
import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.bosch.vcmm.measurement.vo.MmApiProbeItem;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.probe.ProbeZeroUtilImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.MeasurementRequest;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.MeasurementRequestFactory;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.SignalInjectionConfiguration;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.utils.MeasurementRequestUtil;
import com.melbevan.etis.runtime.services.measurement.api.device.api.device.MeasurementDevice;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.MeasurementEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.device.MeasurementDeviceEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventListener;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.SignalInjectionMeasurementOptions;
import com.melbevan.etis.runtime.services.measurement.api.device.api.probe.ProbeZeroUtil;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.measure.MeasurementDeviceType;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.MeasurementDeviceIoctlType;
import com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.listener.ListenerNotifier;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementDeviceImpl implements MeasurementDevice {

    public static boolean USE_RESISTANCE_ZERO_UTIL;
    private static final String RESISTANCE_ZERO_UTIL_ENABLED = "resistance.zero.util.enabled";
    public static boolean USE_CURRENT_ZERO_UTIL;
    private static final String CURRENT_ZERO_UTIL_ENABLED = "current.zero.util.enabled";
    {
        // This is an instance initializer, not a static one, so both public static flags are read
        // again from the system properties each time an instance is built. Boolean.valueOf yields
        // true only for the text "true" in any letter case, so an absent property or any other
        // value leaves the flag false.
        USE_RESISTANCE_ZERO_UTIL = Boolean.valueOf(System.getProperty(RESISTANCE_ZERO_UTIL_ENABLED, "false")).booleanValue();
        USE_CURRENT_ZERO_UTIL = Boolean.valueOf(System.getProperty(CURRENT_ZERO_UTIL_ENABLED, "false")).booleanValue();
    }

    private static final BigInteger HW_SCALE_MAX = BigInteger.valueOf(0x0FFFFFFF);
    /**
     * Value written into both cached scaling values by clearInternalHWScaling; together with the
     * default flags it marks that no scaling value is known to have been sent.
     */
    private static final BigInteger HW_SCALE_DEFAULT = BigInteger.valueOf(0x0);
    private static final int MAX_CHANNELS = 4;
    /**
     * Static, so every instance shares it. Slot 0 holds the main channel reference set by
     * initialiseChannel and slot 1 the MM_CH_2 monitor channel connected for
     * SIGNAL_INJECTION_WITH_VOLTAGE. No shown code assigns slots 2 and 3; closeChannels skips null
     * slots.
     */
    private static Integer[] ACTIVE_CHANNEL_REFS = new Integer[MAX_CHANNELS];
    /**
     * Static lock guarding device and channel setup across all instances; initialiseDevice,
     * initialiseChannel, configureChannel and the probe removed/connected callback branches take
     * it before touching isConnected or the channel.
     */
    private static final ReentrantLock DEVICE_LOCK = new ReentrantLock();
    /**
     * Serialises requestMeasurement across all instances. Being reentrant, a thread already
     * holding it can enter requestMeasurement again without deadlocking.
     */
    private static final ReentrantLock MEASUREMENT_LOCK = new ReentrantLock();
    // this will wait for 3 minutes to allow for the user to configure the options in a probe.
    private static final long CHECK_PROBES_TIMEOUT = 3 * 60 * 1000;
    //*** NON final FIELDS ***

    protected BigInteger currentVoltageHwScalingValue;
    protected BigInteger currentResistanceHwScalingValue;
    /**
     * While a flag is true, setHwScaling sends its value even if it equals the cached one.
     * initialiseChannel, closeChannels and clearInternalHWScaling set the flags back to true, so
     * the first scaling request after a reconnect, close or probe removal always reaches the
     * device.
     */
    protected boolean hwScalingVoltageIsDefault = true;
    protected boolean hwScalingResistanceIsDefault = true;
    /**
     * Setup progress flags: initialised after the callback is registered, hasChannel after the
     * main channel is connected, hasMonitor after the MM_CH_2 monitor channel is connected.
     * deinitMeasurementDevice and closeChannels clear them so the next request repeats the
     * matching setup.
     */
    private boolean initialised = false;
    private boolean hasChannel = false;
    private boolean hasMonitor = false;
    /**
     * Last coupling sent to the device; null means none is known, so configureChannel will send
     * whatever a non-null requirement is. Reset to null by closeChannels and
     * deinitMeasurementDevice.
     */
    private JMmApiConstants.CH_COUPLING currentChCoupling;
    /**
     * Built with this, so the callback's mdi field and the enclosing instance are the same object.
     */
    private VCMMCallback vcmmCallback = new VCMMCallback(this);
    /**
     * Volatile because it is written from other threads, such as the device callback, and read in
     * the blockingProbeCheck loop, which stops waiting once it is set.
     */
    private volatile boolean isPaused = false;
    /**
     * True once configureChannel has configured the channel for the current type; while true
     * configureChannel does nothing. It is cleared on a type change, on probe connect/remove
     * events, on module disconnect and by closeChannels.
     */
    private boolean isConnected = false;
    /**
     * Set false at the start of each request and true by deinitMeasurementDevice; when true the
     * blockingProbeCheck loop stops waiting.
     */
    private volatile boolean isCancelled = false;
    /**
     * The only channel id passed to initialiseChannel; the shown code never reassigns it.
     */
    private JMmApiConstants.MM_API_CH_ID channelInUse = JMmApiConstants.MM_API_CH_ID.MM_CH_1;
    /**
     * Device reference for the connected main channel, null until initialiseChannel runs. Every
     * channel IOCTL below uses it.
     */
    private Integer channelRef;
    private ListenerList<MeasurementEventListener> measurementEventListeners
            = new ListenerList<MeasurementEventListener>();
    private ListenerList<ProbeEventListener> probeEventListeners = new ListenerList<ProbeEventListener>();
    private ListenerList<MeasurementDeviceEventListener> measurementDeviceEventListeners
            = new ListenerList<MeasurementDeviceEventListener>();
    /**
     * Zero means the clock has not been calibrated yet. calibrateMeasurementTimeStamp sets it once
     * from the system clock and the shown code never resets it, so all instances share one
     * calibration.
     */
    private static long deviceConnectionSystemEpoch = 0L;
    /**
     * Device timestamp (in microseconds) of the first sample seen, paired with
     * deviceConnectionSystemEpoch as the zero point for converting later timestamps.
     */
    private static long vcmmEpoch;
    private int phMX = 0;

    /**
     * Type and options of the most recent request; resumeMeasurement replays them and several
     * branches of the callback read options.
     */
    private MeasurementOptions options;
    private MeasurementType type;
    /**
     * Returned by getType; no shown code assigns another value.
     */
    private MeasurementDeviceType measurementDeviceType = MeasurementDeviceType.EMULATOR;
    /**
     * Holds the single-thread executor of the current polled request, or a shut-down one
     * afterwards; a new executor is created for each polled launch.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Lit records the last torch state set successfully; available records whether the probe list
     * contains a PRB_TICK_LED probe. After a probe reconnect the callback relights the torch when
     * both are true.
     */
    private boolean probeTorchLitFlag = false;
    private boolean probeTorchAvailableFlag = false;

    private static final Logger LOG = LoggerFactory.getLogger(MeasurementDeviceImpl.class);
    // The amount of time that VCMM will wait between calls to check to see if it can interact with a probe.
    public static final String VCMM_CHECK_PROBES_INTERVAL = "comms.vcmm.checkProbes.interval";
    /**
     * Used when the interval property is absent or not a valid long.
     */
    public static final long VCMM_CHECK_PROBES_INTERVAL_DEFAULT = 200; //Millis

    //Device Connector
    private DeviceConnectionProvider deviceConnectionProvider;
    /**
     * Set by the module events in the callback; while either is true, closeChannels skips the
     * JMMDisconnectChannel calls and only resets local state.
     */
    private Boolean transitionToUSBPower = false;
    private Boolean usbDisconnected = false;
    /**
     * Cached connection used by most device calls. It is filled by getjMmApiInterface, so methods
     * that use it directly need initialiseDevice to have run first.
     */
    private JMmApiInterface jmmapi;
    /**
     * Built with this so the zero utility can call back into this device.
     */
    private ProbeZeroUtilImpl probeZeroUtil = new ProbeZeroUtilImpl(this);
    private Boolean probeZeroed = false;
    /**
     * Fixed-size list view of the last JMMGetProbes result, refreshed by setDeviceProbeList on
     * channel setup and on probe events.
     */
    private List<MmApiProbeItem> deviceProbeList;

    /**
     * Retrieve JmmApiInterface
     *
     * @return the JMmApiInterface connection supplied by the device connection provider
     * @throws BootstrapDeviceConnectionException
     *
     */
    public JMmApiInterface getjMmApiInterface() throws UnknownDeviceTypeException, BootstrapDeviceConnectionException, MeasurementException {
        // Without a bound provider no connection can be obtained, so this is reported as
        // UnknownDeviceTypeException rather than returning null.
        if (deviceConnectionProvider == null) {
            throw new UnknownDeviceTypeException("deviceConnectionProvider not supplied in MeasurementDeviceImpl");
        }
            // Each call asks the provider again and overwrites the cached jmmapi field, so a later
            // call may replace the connection other methods are using.
            jmmapi = deviceConnectionProvider.getConnection(JMmApiInterface.class);
        return jmmapi;
    }

    /**
     * Produces daemon threads named "VCMM Measurement Device" with this class's loader as their
     * context loader, so such threads do not keep the JVM alive on their own.
     */
    private static final class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VCMM Measurement Device");
            t.setDaemon(true);
            t.setContextClassLoader(MeasurementDeviceImpl.class.getClassLoader());
            return t;
        }
    }

    public void bindDeviceConnectionProvider(DeviceConnectionProvider dcp) {
        deviceConnectionProvider = dcp;
    }

    /**
     * Clears the provider whatever argument is passed, so unbinding any provider leaves none
     * bound.
     */
    public void unbindDeviceConnectionProvider(DeviceConnectionProvider dcp) {
        deviceConnectionProvider = null;
    }

    /**
     * Sets the channel coupling. It is only set when the channel is configured
     * and the required coupling differs from the current one.
     *
     * @throws BootstrapDeviceConnectionException
     */
    public void setChannelCoupling(JMmApiConstants.CH_COUPLING channelCoupling) throws UnknownDeviceTypeException, BootstrapDeviceConnectionException, MeasurementException {
        // Always sends the coupling as an enum IOCTL on the main channel; the check that the value
        // has changed is made by configureChannel before it calls this.
        MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(channelCoupling);
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);
        getjMmApiInterface().JMMIOCTL(channelRef, 1610616833L, inputIOCTL);
    }

    /**
     * Does nothing unless a channel exists and the current type is not yet configured. Options are
     * read only in the SIGNAL_INJECTION_WITH_VOLTAGE branch, which is why calibrateProbe can pass
     * null.
     */
    private void configureChannel(long channel, MeasurementOptions options) throws MeasureException {
        DEVICE_LOCK.lock();
        try {
            if (hasChannel && isConnected == false) {
                JMmApiConstants.CH_COUPLING required = null;
                try {
                    switch (type) {
                        case CURRENT:
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                            break;
                        case VOLTAGE:
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                            break;
                        case RESISTANCE:
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                            break;
                        case FREQUENCY:
                            required = JMmApiConstants.CH_COUPLING.MM_AC;
                            break;
                        case SIGNAL_INJECTION:
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                            break;
                        // TEMPERATURE leaves the requirement null, so the coupling IOCTL is
                        // skipped but the channel is still marked connected.
                        case TEMPERATURE:
                            break;
                        case SIGNAL_INJECTION_WITH_VOLTAGE:
                            // The monitor channel is connected only once; its reference goes into
                            // slot 1 because signalInjectionWithVoltageChannel and
                            // clearSignalInjectionChannel address the output enable through that
                            // slot.
                            if (hasMonitor == false) {
                                ACTIVE_CHANNEL_REFS[1] = jmmapi.JMMConnectChannel(
                                        JMmApiConstants.MM_API_CH_ID.MM_CH_2);
                                hasMonitor = true;
                            }
                            signalInjectionWithVoltageChannel((SignalInjectionMeasurementOptions) options);
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                        // The SIGNAL_INJECTION_WITH_VOLTAGE case has no break and falls into
                        // default, which assigns the same DC coupling.
                        default:
                            required = JMmApiConstants.CH_COUPLING.MM_DC;
                            break;
                    }
                    // if the coupling option: (currently null -> requested not null ) or (currently equal != requested)
                    if ((currentChCoupling == null && required != null) || (required != null && currentChCoupling != required)) {
                        // Example: after a VOLTAGE request currentChCoupling is MM_DC; a FREQUENCY
                        // request needs MM_AC, so the IOCTL is sent and MM_AC cached; a further
                        // VOLTAGE request needs MM_DC again and sends once more. Two requests in a
                        // row of the same type send nothing.
                        setChannelCoupling(required);
                        currentChCoupling = required;
                    }
                    // Marked only after all device calls have succeeded, so a failure leaves
                    // isConnected false and the next request repeats the setup.
                    isConnected = true;
                } catch (MeasurementException | BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
                    LOG.error("Error occurred while initializing the measurement device: " + e.getMessage(), e);
                    // Any device failure is logged, the channel is marked unconfigured and the
                    // error is rethrown as MeasureException with the original message.
                    isConnected = false;
                    throw new MeasureException("Error occurred while initializing the measurement device: " + e.getMessage());
                }
            }
        } finally {
            DEVICE_LOCK.unlock();
        }
    }

    /**
     * Reports whether the channel is configured for the current type, not whether a physical
     * connection exists.
     */
    public boolean checkConnection() {
        return isConnected;
    }

    /**
     * Launches a measurement request based on whether the options specifics a
     * single or polled request.
     *
     * @throws MeasureException
     */
    private void launchMeasurement() throws MeasureException {
        // A polled request is run by a scheduler and publishes its own readings to the listeners;
        // a single request is called on this thread and its result published here.
        if (options.isPooled()) {
            MeasurementRequest measurementRequest = MeasurementRequestFactory.createMeasurementRequest(channelRef, type, options, this);
            measurementRequest.setMeasurementEventListeners(measurementEventListeners);
            // A new executor for each polled launch; requestMeasurement has already stopped any
            // previous one, so only one polled task runs at a time.
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(measurementRequest, 0, 100, TimeUnit.MILLISECONDS);
        } else {
            MeasurementRequest measurementRequest = MeasurementRequestFactory.createMeasurementRequest(channelRef, type, options, this);
            // Runs on the caller's thread while MEASUREMENT_LOCK is held, so the request blocks
            // until the reading returns.
            Measurement measurementData = measurementRequest.call();
            calibrateMeasurementTimeStamp(measurementData);
            notifyMeasurementEventListeners(new MeasurementEvent(MeasurementEventType.NEW_MEASUREMENT_VALUE, measurementData));

        }
    }

    private static long getVcmmCheckProbesInterval() {
        long result = VCMM_CHECK_PROBES_INTERVAL_DEFAULT;
        // The system property is read on every call, so changes take effect on the next request.
        String vcmmCheckProbesInterval = System.getProperty(VCMM_CHECK_PROBES_INTERVAL, String.valueOf(VCMM_CHECK_PROBES_INTERVAL_DEFAULT));
        try {
            // Example: a property value of "abc" fails to parse, a warning is logged and the
            // default of 200 ms is used.
            result = Long.parseLong(vcmmCheckProbesInterval);
        } catch (NumberFormatException e) {
            LOG.warn(VCMM_CHECK_PROBES_INTERVAL + "=" + vcmmCheckProbesInterval + " is not a valid long value.");
        }
        LOG.trace("VCMM check probes interval used when requesting a measurement is: " + result);
        return result;
    }

    /**
     * Order matters: stop polling, drop the configured state if the type changed, record the new
     * type and options, do any missing device or channel setup, wait for a valid probe, configure
     * the channel, then launch. Every MeasurementException or device connection failure is
     * rethrown as MeasureException, and MEASUREMENT_LOCK is always released.
     */
    @Override
    public void requestMeasurement(MeasurementType type, MeasurementOptions options) throws MeasureException {
        MEASUREMENT_LOCK.lock();
        try {
            // Polling must stop before reconfiguration, otherwise the old task could keep reading
            // while the channel changes; if it cannot be stopped the request is refused.
            if (!stopPeriodicRequest()) {
                throw new MeasureException("failed to stop polled request");
            }
            // A new type needs a new coupling and setup, so isConnected is cleared; a signal
            // injection with voltage that was running is switched off first, while it is still
            // known to be active.
            if (this.type != type) {
                if (isConnected && this.type == MeasurementType.SIGNAL_INJECTION_WITH_VOLTAGE) {
                    clearSignalInjectionChannel();
                }
                isConnected = false;
            }
            // Clearing both flags before blockingProbeCheck keeps a pause or cancel left over from
            // an earlier request from ending the new probe wait at once.
            isPaused = false;
            isCancelled = false;
            this.type = type;
            this.options = options;
            if (!initialised) {
                initialiseDevice();
            }
            if (!hasChannel) {
                initialiseChannel(channelInUse);
            }
            try {
                // Interruption of the wait and probe-list errors both become MeasureException; the
                // interrupt is not passed on.
                blockingProbeCheck();
            } catch (InterruptedException | MeasurementException e) {
                LOG.error("Failed to run check probe", e);
                throw new MeasureException("Failed to run check probe");
            }
            // Skipped when the type is unchanged and the channel is still configured, so a repeat
            // request goes straight to launching.
            if (isConnected == false) {
                configureChannel(channelRef, options);
            }
            launchMeasurement();
        } catch (MeasurementException e) {
            LOG.error("MeasurementException message : " + e.getMessage(), e);
            throw new MeasureException(e.getMessage());
        } catch (BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
            LOG.error("Device initialisation exception : message : " + e.getMessage(), e);
            throw new MeasureException(e.getMessage());
        } finally {
            MEASUREMENT_LOCK.unlock();
        }
    }

    /**
     * This method will block and run a checkProbes method on the VCMM. it will
     * place events in the notification queue and only throw an exception if the
     * wait for a valid probe response times out.
     *
     * @throws MeasurementException
     * @throws InterruptedException
     * @throws MeasureException
     */
    private void blockingProbeCheck() throws MeasurementException, InterruptedException, MeasureException {
        // Polls the probe list until the needed probe is present and valid, with a CHECK_PROBES
        // event to the listeners after each failed check. Example: with the 3-minute limit (180000
        // ms) and the 200 ms default interval, the loop runs roughly 900 checks. A pause or cancel
        // ends the loop early, but without a valid probe that still ends in the timeout exception.
        MeasurementProbeSet measurementProbeSet;
        Measurement measurement = new Measurement();
        long checkProbesInterval = getVcmmCheckProbesInterval();
        long startTime = System.currentTimeMillis();
        long elapsedTime;
        // if we have a valid  probe we will exit from do loop
        do {
            measurementProbeSet = getNeededProbe();
            if (measurementProbeSet != MeasurementProbeSet.PRB_OK) {
                // The value carries the needed probe set's type, so listeners can tell the user
                // which probe to attach.
                measurement.setValue(measurementProbeSet.getType());
                notifyMeasurementEventListeners(new MeasurementEvent(
                        MeasurementEventType.CHECK_PROBES, measurement));
                Thread.sleep(checkProbesInterval);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
        } while (elapsedTime < CHECK_PROBES_TIMEOUT && !isPaused && !isCancelled
                && measurementProbeSet != MeasurementProbeSet.PRB_OK);
        // Thrown both on a real timeout and when a pause or cancel stopped the wait before a valid
        // probe appeared.
        if (measurementProbeSet != MeasurementProbeSet.PRB_OK) {
            throw new MeasureException("Probe check timeout");
        }
    }

    /**
     * Configures the channel for the current type (options are not needed unless the type is
     * signal injection with voltage) and then sends an MM_ON enum IOCTL. Failures are logged or
     * printed, never thrown to the caller.
     */
    public void calibrateProbe() {
        try {
            configureChannel(channelRef, null);
            MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
            inputIOCTL.setIoctlValue(JMmApiConstants.MM_POWER.MM_ON);
            inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);
            jmmapi.JMMIOCTL(channelRef, 1610616846L, inputIOCTL);
        } catch (MeasurementException e) {
            LOG.error("Unable to perform calibration", e.getMessage());
        } catch (MeasureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compute the time [millis] in terms of the system clock.
     * <p/>
     * The time samples returned from the VCMM are relative to the time the
     * device are first cold booted (a 0 sec offset eg. could be 1970) .
     * <p/>
     * The first time this method is called we from the supply the starting
     * device timestamp and the system time from which we have connected. The
     * epoch. This will be used to compute all future timestamps.
     * <p/>
     * After first connection this will save the offset between vcmm sec offset
     * and system epoch.
     *
     * @param measurementData
     */
    public static void calibrateMeasurementTimeStamp(Measurement measurementData) {
        // A null measurement is ignored and does not start the calibration.
        if (measurementData == null) {
            return;
        }
        // The first sample after load fixes both zero points; later samples are placed relative to
        // it.
        if (deviceConnectionSystemEpoch == 0) {
            vcmmEpoch = measurementData.getTimestamp();
            deviceConnectionSystemEpoch = System.currentTimeMillis();
        }
        // convert measurement data and add offset between vcmm and system
        long vcmmTimeStamp = deviceConnectionSystemEpoch + TimeUnit.MICROSECONDS.toMillis(measurementData.getTimestamp() - vcmmEpoch);
        // Device timestamps are in microseconds. Example: first sample at 5,000,000 µs while the
        // system clock reads 1,000,000 ms; a later sample at 7,500,000 µs gives 1,000,000 +
        // (2,500,000 µs as ms = 2,500) = 1,002,500 ms.
        measurementData.setMeasurementTimestamp(new Date(vcmmTimeStamp));
    }

    /**
     * Only stops a polled request; unlike deinitMeasurementDevice it does not set isCancelled,
     * close channels or change any other state.
     */
    @Override
    public void cancelMeasurement() {
        if (!stopPeriodicRequest()) {
            LOG.error("Scheduler failed to stop");
        }
    }

    @Override
    public void deinitMeasurementDevice() {
        // Teardown runs only after successful initialisation: stop polling, close the channels,
        // unregister the callback with the same mask 31 used to register it.
        if (initialised) {
            try {
                if (!stopPeriodicRequest()) {
                    LOG.error("Scheduler failed to stop");
                }
                if (hasChannel) {
                    closeChannels();
                }
                jmmapi.JMMUnregisterEvent(31, vcmmCallback);
            } catch (MeasurementException e) {
                LOG.error("Unable to deinit device", e);
            } finally {
                // The reset runs even if a device call failed, so the next request starts from
                // full initialisation with no cached coupling or torch state.
                isCancelled = true;
                isConnected = false;
                initialised = false;
                hasChannel = false;
                hasMonitor = false;
                probeZeroed = false;
                probeTorchLitFlag = false;
                probeTorchAvailableFlag = false;
                currentChCoupling = null;
            }
        }
    }

    @Override
    public void registerMeasurementEventListener(MeasurementEventListener eventListener) {
        // Listener lists are held in ListenerList and notified through the notify methods below.
        measurementEventListeners.addListener(eventListener);
    }

    @Override
    public void unregisterMeasurementEventListener(MeasurementEventListener eventListener) {
        measurementEventListeners.removeListener(eventListener);
    }

    @Override
    public void registerProbeEventListener(ProbeEventListener eventListener) {
        probeEventListeners.addListener(eventListener);
    }

    @Override
    public void unregisterProbeEventListener(ProbeEventListener eventListener) {
        probeEventListeners.removeListener(eventListener);
    }

    @Override
    public void registerMeasurementDeviceEventListener(MeasurementDeviceEventListener
            eventListener) {
        measurementDeviceEventListeners.addListener(eventListener);
    }

    @Override
    public void unregisterMeasurementDeviceEventListener(MeasurementDeviceEventListener
            eventListener) {
        measurementDeviceEventListeners.removeListener(eventListener);
    }

    @Override
    public boolean isMeasurementPaused() {
        return isPaused;
    }

    @Override
    public void resumeMeasurement() {
        // Resuming only applies to polled requests: it replays the last type and options through
        // requestMeasurement, which repeats the probe check and any needed setup. A single request
        // is not repeated.
        if (stopPeriodicRequest()) {
            try {
                if (options != null && options.isPooled()) {
                    isPaused = false;
                    requestMeasurement(type, options);
                }
            } catch (MeasureException e) {
                // A failed resume is logged only; the caller gets no exception.
                LOG.error("Error occurred while resuming measurement: " + e);
            }
        } else {
            LOG.error("Scheduler failed to stop");
        }
    }

    @Override
    public void pauseMeasurement() {
        // Stops polling in any case, but only marks the device as paused when the last request was
        // polled, since only such a request can be resumed.
        if (stopPeriodicRequest()) {
            if (options.isPooled()) {
                isPaused = true;
            }
        } else {
            LOG.error("Scheduler failed to stop");
        }
    }

    @Override
    public MeasurementDeviceType getType() {
        return measurementDeviceType;
    }

    @Override
    public String getName() {
        return "Vehicle Measurement Module";
    }

    @Override
    public String getId() {
        // The class name is returned, so every instance reports the same id.
        return this.getClass().getName();
    }

    /**
     * Notifies all registered measurement event listeners.
     *
     * @param measurementEvent the event that will be triggered.
     */
    private void notifyMeasurementEventListeners(final MeasurementEvent measurementEvent) {
        // Each onEvent call is wrapped so an exception from a listener is logged and does not
        // escape this notify call.
        measurementEventListeners.doNotify(new ListenerNotifier<MeasurementEventListener>() {
            @Override
            public void notify(MeasurementEventListener listener) {
                try {
                    listener.onEvent(measurementEvent);
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Exception in MeasurementEventListener, listener=" + listener, e);
                    }
                }
            }
        });
    }

    /**
     * Notifies all registered probe event listeners.
     *
     * @param probeEvent the event that will be triggered.
     */
    @Override
    public void notifyProbeEventListeners(final ProbeEvent probeEvent) {
        // Same pattern as notifyMeasurementEventListeners; public so the callback and the probe
        // zero utility can raise probe events.
        probeEventListeners.doNotify(new ListenerNotifier<ProbeEventListener>() {
            @Override
            public void notify(ProbeEventListener listener) {
                try {
                    listener.onEvent(probeEvent);
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Exception in ProbeEventListener, listener=" + listener, e);
                    }
                }
            }
        });
    }

    /**
     * Notify the event to all subscribed listeners
     *
     * @param measurementDeviceEvent Device event to notify to listeners
     */
    @Override
    public void notifyDeviceEventListeners(final MeasurementDeviceEvent measurementDeviceEvent) {
        // Same pattern for device events, used by the callback's module event branches.
        measurementDeviceEventListeners.doNotify(new ListenerNotifier<MeasurementDeviceEventListener>() {
            @Override
            public void notify(MeasurementDeviceEventListener listener) {
                try {
                    listener.onEvent(measurementDeviceEvent);
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Exception in MeasurementDeviceEventListener listener=" + listener, e);
                    }
                }
            }
        });
    }

    /**
     * Reset to false whenever a probe is connected or removed and on channel close or deinit.
     */
    public Boolean isProbeZeroed() {
        return probeZeroed;
    }

    public void setProbeZeroed(boolean probeZeroed) {
        this.probeZeroed = probeZeroed;
    }

    /**
     * Reads the probes from the device, maps the current type to the probe set it needs, and
     * checks the first probe on the main channel that belongs to that set. The result is PRB_OK
     * when that probe's state is valid for the set, otherwise the needed set itself, which
     * blockingProbeCheck reports to the listeners.
     */
    public MeasurementProbeSet getNeededProbe() throws MeasurementException {
        MmApiProbeItem[] probeList = jmmapi.JMMGetProbes();
        MeasurementProbeSet measurementProbeSet = null;
        switch (type) {
            case FREQUENCY:
            case SIGNAL_INJECTION_WITH_VOLTAGE:
            case VOLTAGE:
            case RESISTANCE:
            case SIGNAL_INJECTION:
                // Every voltage-style and signal injection type shares the standard probe set.
                measurementProbeSet = MeasurementProbeSet.PRB_STANDARD;
                break;
            case TEMPERATURE:
                measurementProbeSet = MeasurementProbeSet.PRB_TEMPERATURE;
                break;
            case CURRENT:
                measurementProbeSet = MeasurementProbeSet.PRB_CURRENT;
                break;
            case PRESSURE:
                measurementProbeSet = MeasurementProbeSet.PRB_PRESSURE;
                break;
            default:
                break;
        }
        // Only the first matching probe is judged; a later probe of the same set on the channel is
        // not examined.
        for (MmApiProbeItem probe : probeList) {
            if ((probe.getChannelID() == channelRef)
                    && measurementProbeSet.isMemberOfGroupSet(probe.getProbeID())) {
                if (measurementProbeSet.validateState(probe.getProbeState())) {
                    return MeasurementProbeSet.PRB_OK;
                } else {
                    return measurementProbeSet;
                }
            }
        }
        // No probe of the needed set on the channel: the needed set is returned so the caller
        // keeps waiting.
        return measurementProbeSet;
    }

    /**
     * Receives device events by type and sub-type: type 1 carries probe events, type 2 module
     * events; types 8 and 16 and all others are ignored. Probe changes invalidate the channel
     * setup, zeroing and scaling, and module events stop or resume measuring and notify device
     * listeners.
     */
    private class VCMMCallback implements ICallback {

        /**
         * Same object as the enclosing instance, so mdi.x and the unqualified members used below
         * reach the same state.
         */
        private MeasurementDeviceImpl mdi;

        VCMMCallback(MeasurementDeviceImpl mdi) {
            this.mdi = mdi;
        }

        @Override
        public void callBackFunction(long uiTimestamp, long uiEventType, long uiSubEventType, long uiExtraInfo) {
            // Sub-types are matched as int after narrowing the long values.
            int eventType = (int) uiEventType;
            int subEventType = (int) uiSubEventType;
            switch (eventType) {
                // probe events
                case 1:
                    switch (subEventType) {
                        // The probe removed branch: marks the channel unconfigured under
                        // DEVICE_LOCK and pauses a running polled request so it does not keep
                        // reading without a probe. The zero state and hardware scaling are then
                        // cleared because they belonged to the removed probe.
                        case 1:
                            //*** Remove zero when probe removed
                            if (mdi.isConnected) {
                                DEVICE_LOCK.lock();

                                try {
                                    mdi.isConnected = false;
                                    // Pauses only when a polled task is actually running and not
                                    // already paused, so a later connect event can resume it.
                                    if (mdi.options.isPooled() && !mdi.isPaused && scheduler != null && !scheduler.isShutdown() && !scheduler.isTerminated()) {
                                        pauseMeasurement();
                                    }

                                } finally {
                                    DEVICE_LOCK.unlock();
                                }
                            }
                            if (mdi.isProbeZeroed()) {
                                mdi.setProbeZeroed(false);
                            }
                            // Forces the next setHwScaling to resend its value to the device.
                            mdi.clearInternalHWScaling();
                            // Do probe check:
                            try {
                                mdi.setDeviceProbeList();
                                // The torch flag is only rechecked when it was true: it stays true
                                // only if a PRB_TICK_LED probe is still listed, otherwise it drops
                                // to false.
                                if (probeTorchAvailableFlag) {
                                    probeTorchAvailableFlag = false;
                                    for (MmApiProbeItem probe : mdi.getDeviceProbes()) {
                                        if (probe.getProbeID() == JMmApiConstants.MM_API_PRB_ID.PRB_TICK_LED.getID()) {
                                            probeTorchAvailableFlag = true;
                                        }
                                    }
                                }
                            } catch (MeasurementException e) {
                                e.printStackTrace();
                            }

                            break;

                        case 2:
                            // The probe connected branch: listeners are told first, then the
                            // channel is marked unconfigured so the next request repeats coupling
                            // and setup for the new probe.
                            notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_CONNECTED));
                            if (mdi.isConnected) {
                                DEVICE_LOCK.lock();
                                try {
                                    mdi.isConnected = false;
                                } finally {
                                    DEVICE_LOCK.unlock();
                                }
                            }
                            if (mdi.isProbeZeroed()) {
                                mdi.setProbeZeroed(false);
                            }
                            try {
                                // Do probe check:
                                mdi.setDeviceProbeList();
                                // Here the flag can only change from false to true, when the new
                                // probe list contains a PRB_TICK_LED probe.
                                if (!probeTorchAvailableFlag) {
                                    for (MmApiProbeItem probe : mdi.getDeviceProbes()) {
                                        if (probe.getProbeID() == JMmApiConstants.MM_API_PRB_ID.PRB_TICK_LED.getID()) {
                                            probeTorchAvailableFlag = true;
                                        }
                                    }
                                }
                            } catch (MeasurementException e) {
                                LOG.error("Failed to get attached probes ", e);
                            }

                            // Restores a torch that was lit before, since the new probe starts
                            // without that state on the device.
                            if (probeTorchAvailableFlag && probeTorchLitFlag) {
                                try {
                                    mdi.torchOn();
                                } catch (MeasureException e) {
                                    LOG.error("Failed to turn torch on ", e);
                                }
                            }
                            // A polled request paused by the removal event is restarted, which
                            // repeats the probe check and configuration.
                            if (options != null && options.isPooled() && isPaused) {
                                resumeMeasurement();
                            }
                            break;

                        case 3:
                            // Jaws and press/release sub-types only forward a probe event and
                            // change no device state.
                            notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_JAWS_OPEN));
                            break;
                        case 4:
                            notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_JAWS_CLOSED));
                            break;
                        case 5:
                            notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_PRESS));
                            break;
                        case 6:
                            notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_RELEASE));
                            break;
                        default:
                            break;
                    }
                    break;

                // module events
                case 2:
                    // Module events: disconnect and power removed stop polling and reset the
                    // channel state; power restored resumes a paused polled request; sub-type 4
                    // only stops polling.
                    switch (subEventType) {
                        case 1:
                            // Set before closeChannels so the disconnect calls are skipped and
                            // only the local state is reset.
                            usbDisconnected = true;
                            stopPeriodicRequest();
                            closeChannels();
                            isConnected = false;
                            notifyDeviceEventListeners(new MeasurementDeviceEvent(MeasurementDeviceEventType.MM_SUBEVT_MOD_DISCONNECTED));
                            break;
                        case 2:
                            // Same as the disconnect case: the flag makes closeChannels skip the
                            // hardware disconnects.
                            transitionToUSBPower = true;
                            stopPeriodicRequest();
                            closeChannels();
                            notifyDeviceEventListeners(new MeasurementDeviceEvent(MeasurementDeviceEventType.MM_SUBEVT_MOD_POWER_REMOVED));
                            break;
                        case 3:
                            // Cleared before resuming so later closeChannels calls disconnect the
                            // channels again.
                            transitionToUSBPower = false;
                            notifyDeviceEventListeners(new MeasurementDeviceEvent(MeasurementDeviceEventType.MM_SUBEVT_MOD_POWER_RESTORED));
                            mdi.resumeMeasurement();
                            break;
                        case 4:
                            // Polling stops but nothing is reset and no listener is told.
                            stopPeriodicRequest();
                            break;
                        default:
                            break;
                    }
                    break;

                // Event types 8 and 16 are recognised but do nothing.
                case 8:
                    switch (subEventType) {
                        default:
                            break;
                    }
                    break;
                case 16:
                    switch (subEventType) {
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Generic measurement method with automatic mode detection
     *
     * @return digital multi meter value object containing among others value,
     * unit etc
     * @throws MeasurementException
     */
    public DmmValue readDMM() throws MeasurementException {
        // Reads a DMM value from the main channel; the result item's value is cast to DmmValue, so
        // any other value type raises ClassCastException.
        MmApiIOCTLItem readIOCTL = new MmApiIOCTLItem();
        readIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_DMM_VALUE);
        MmApiIOCTLItem resultIOCTL = jmmapi.JMMIOCTL(channelRef, 1610616842L, readIOCTL);
        return (DmmValue) resultIOCTL.getIoctlValue();
    }

    /**
     * Same read on a caller-given channel reference, for channels other than the cached main one.
     */
    public DmmValue readDMM(long channelRef) throws MeasurementException {
        MmApiIOCTLItem readIOCTL = new MmApiIOCTLItem();
        readIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_DMM_VALUE);
        MmApiIOCTLItem resultIOCTL = jmmapi.JMMIOCTL(channelRef, 1610616842L, readIOCTL);
        return (DmmValue) resultIOCTL.getIoctlValue();
    }

    @Override
    public ProbeZeroUtil getProbeZeroUtil() {
        return probeZeroUtil;
    }

    /**
     * Returns the list of probes last read from the device.
     *
     * @return
     */
    public List<MmApiProbeItem> getDeviceProbes() {
        return deviceProbeList;
    }

    /**
     * Reads the list of attached probes from the device.
     */
    public void setDeviceProbeList() throws MeasurementException {
        // Arrays.asList returns a fixed-size view of the returned array, so callers cannot add or
        // remove probes from it.
        deviceProbeList = Arrays.asList(jmmapi.JMMGetProbes());
    }

    /**
     * Collects all probes on the given channel from the last probe list read; several matches are
     * logged and the first is returned.
     */
    public MmApiProbeItem getProbeForChannel(long channelRef) {
        List<MmApiProbeItem> probesFound = new ArrayList<MmApiProbeItem>();
        for (MmApiProbeItem probe : deviceProbeList) {
            if (probe.getChannelID() == channelRef) {
                probesFound.add(probe);
            }
        }
        if (probesFound.size() > 1) {
            LOG.error("Multiple probes found on same channel");
        }
        // With no probe on the channel the iterator is empty and next() throws
        // NoSuchElementException.
        return probesFound.iterator().next();
    }

    public ProbeZeroUtilImpl getProbeZeroUtilImpl() {
        return probeZeroUtil;
    }

    /**
     * Returns true when there is nothing to stop or the executor is shut down. It requests a
     * shutdown, waits up to 120 ms for the running task, then forces shutdownNow; false only when
     * even that leaves the executor not shut down.
     */
    private boolean stopPeriodicRequest() {
        boolean success = true;
        if (scheduler != null && !scheduler.isShutdown() && !scheduler.isTerminated()) {
            scheduler.shutdown();
            try {
                // An interrupt while waiting is logged and the finally block still checks the
                // state and forces the stop.
                scheduler.awaitTermination(120, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LOG.error("Scheduler was interrupted while waiting for ongoing measurements to be finished: ", e);
            } finally {
                if (scheduler != null && !scheduler.isShutdown() && !scheduler.isTerminated()) {
                    LOG.error("Scheduled task has not shutdown within timeout period ");
                    // Interrupts a reading still in progress so the next request can take over the
                    // channel.
                    scheduler.shutdownNow();
                    if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                        success = false;
                        LOG.error("Failed to stop Scheduled task");
                    }
                }
                // The return inside finally makes the result of this block final whatever happened
                // while waiting.
                return success;
            }
        }
        return success;
    }

    /**
     * Disconnects every non-null channel reference unless the module is running on USB power or is
     * disconnected, then resets all channel-bound state so the next request reconnects and
     * reconfigures from scratch.
     */
    private void closeChannels() {
        if (transitionToUSBPower == false && usbDisconnected == false) {
            for (int i = 0; i < ACTIVE_CHANNEL_REFS.length; i++) {
                try {
                    if (ACTIVE_CHANNEL_REFS[i] != null) {
                        jmmapi.JMMDisconnectChannel(ACTIVE_CHANNEL_REFS[i]);
                    }
                } catch (MeasurementException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Error {} closing channel {}, ", i, e);
                    }
                }
            }
        }
        // The local reset runs even when the hardware disconnects were skipped or failed.
        isConnected = false;
        hasChannel = false;
        hasMonitor = false;

        // reset all the hardware scale and reset channel specific flags
        hwScalingVoltageIsDefault = true;
        hwScalingResistanceIsDefault = true;
        probeZeroed = false;
        probeTorchLitFlag = false;
        probeTorchAvailableFlag = false;
        currentChCoupling = null;
    }

    /**
     * Registers vcmmCallback for event mask 31; deinitMeasurementDevice unregisters with the same
     * mask. The identifier variable is not passed to the device.
     */
    private void registerCallBack(JMmApiInterface jmmapi) throws MeasurementException {
        byte identifier = 0;
        long eventMask = 31L;
        jmmapi.JMMRegisterEvent(eventMask, vcmmCallback);
    }

    /**
     * Set the hardware scaling value only if different from current value
     *
     * @param hwScaling the value to send the the VCMM hardware Scaling IOCTL
     * @throws MeasurementException
     */
    public void setHwScaling(BigInteger hwScaling) throws MeasurementException {
        // Sends a scaling value only when the device may not already hold it; types other than
        // voltage, signal injection with voltage and resistance are ignored. Voltage and
        // resistance keep separate cached values.
        switch (type) {
            case SIGNAL_INJECTION_WITH_VOLTAGE:
            case VOLTAGE:
                // Example: VOLTAGE with cached value 0x100 and the default flag false; a request
                // for 0x100 sends nothing, a request for 0x200 sends it and caches 0x200. After
                // the flag is reset, even 0x100 is sent again.
                if (hwScalingVoltageIsDefault || !hwScaling.equals(currentVoltageHwScalingValue)) {
                    sendHwScaling(hwScaling);
                    // update fields to reflect current state of VCMM
                    hwScalingVoltageIsDefault = Boolean.FALSE;
                    currentVoltageHwScalingValue = hwScaling;
                }
                break;
            case RESISTANCE:
                if (hwScalingResistanceIsDefault || !hwScaling.equals(currentResistanceHwScalingValue)) {
                    sendHwScaling(hwScaling);
                    // update fields to reflect current state of VCMM
                    hwScalingResistanceIsDefault = Boolean.FALSE;
                    currentResistanceHwScalingValue = hwScaling;
                }
                break;
        }

    }

    /**
     * Sends the value as an unsigned 64-bit IOCTL on the main channel with no change check;
     * callers go through setHwScaling.
     */
    private void sendHwScaling(BigInteger hwScaling) throws MeasurementException {
        MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(hwScaling);
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64);
        jmmapi.JMMIOCTL(channelRef, 1610616838L, inputIOCTL);
    }

    /**
     * Resets both cached values and flags without talking to the device, so the next setHwScaling
     * sends.
     */
    private void clearInternalHWScaling() {
        hwScalingVoltageIsDefault = true;
        currentVoltageHwScalingValue = HW_SCALE_DEFAULT;
        hwScalingResistanceIsDefault = true;
        currentResistanceHwScalingValue = HW_SCALE_DEFAULT;
    }

    /**
     * Takes DEVICE_LOCK while fetching the connection and registering the callback. initialised is
     * set only if both succeed, so a failure makes the next request try again.
     */
    private void initialiseDevice() throws MeasurementException, BootstrapDeviceConnectionException, UnknownDeviceTypeException {
        DEVICE_LOCK.lock();
        try {
            jmmapi = getjMmApiInterface();
            registerCallBack(jmmapi);
            initialised = true;
        } finally {
            DEVICE_LOCK.unlock();
        }
    }

    /**
     * Connects the given channel, stores its reference in slot 0 of the shared array, refreshes
     * the probe list and sets the torch flag if a PRB_TICK_LED probe is attached. Scaling flags
     * are reset first because a new channel holds no known scaling.
     */
    private long initialiseChannel(JMmApiConstants.MM_API_CH_ID channelInUse) throws MeasurementException {
        DEVICE_LOCK.lock();
        try {
            //reset hardwareScale
            hwScalingVoltageIsDefault = true;
            hwScalingResistanceIsDefault = true;

            // hasChannel is only set after this call succeeds, so a failed connect makes the next
            // request try again.
            channelRef = jmmapi.JMMConnectChannel(channelInUse);
            ACTIVE_CHANNEL_REFS[0] = channelRef;
            byte[] bytes = new byte[]{};
            hasChannel = true;
            // Reading the probe list here lets getIoctlValue report torch support without a
            // measurement request.
            setDeviceProbeList();
            if (probeTorchAvailableFlag == false) {
                for (MmApiProbeItem probe : getDeviceProbes()) {
                    if (probe.getProbeID() == JMmApiConstants.MM_API_PRB_ID.PRB_TICK_LED.getID()) {
                        probeTorchAvailableFlag = true;
                    }
                }
            }
        } finally {
            DEVICE_LOCK.unlock();
        }
        return channelRef;

    }

    /**
     * Device configuration for the signal injection measurement type
     *
     * @param options
     * @throws MeasurementException
     */
    private void signalInjectionWithVoltageChannel(SignalInjectionMeasurementOptions options)
            throws MeasurementException {
        // Applies the injection setup on the main channel: voltage DMM mode, fixed voltage range
        // scaling, hold period and gain from the computed configuration. Then it enables output
        // through the monitor channel in slot 1 and writes the waveform. Slot 1 must already hold
        // the MM_CH_2 reference, which configureChannel connects first.
        SignalInjectionParameterTypeValues values = options.getSignalInjectionParameterTypeValues();
        if (LOG.isDebugEnabled()) {
            LOG.debug("signalInjectionWithVoltageChannel: type : {}, voltage : {}, frequency : {}",
                    new Object[]{values.getWaveType(), values.getVoltage(), values.getFrequency()});
        }
        // The configuration is computed before any IOCTL is sent, so an error from it leaves the
        // device unchanged.
        SignalInjectionConfiguration config =
                MeasurementRequestUtil.getSignalInjectionConfig(this, channelRef, options, 0.0);
        MmApiIOCTLItem inputIOCTL;
        // set for measuring voltage
        MeasurementRequestUtil.setDmmMode(this, this.channelRef, JMmApiConstants.DMM_MODE.DMM_VOLTAGE);
        // Set hardware scale to the fixed voltage range
        setHwScaling(MeasurementRequest.getVoltageFixedRange());
        // set the hold period
        inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(config.getHoldPeriod());
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64);
        jmmapi.JMMIOCTL(channelRef, 1610616850L, inputIOCTL);
        // set the gain i.e. voltage level
        inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(config.getGain());
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32);
        jmmapi.JMMIOCTL(channelRef, 1610616849L, inputIOCTL);
        //*** enable Output******
        inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32);
        inputIOCTL.setIoctlValue(1);
        // Output is enabled through the monitor channel reference, not the main channel.
        jmmapi.JMMIOCTL(ACTIVE_CHANNEL_REFS[1], 1610616847L, inputIOCTL);
        // wait for a short while to ensure the ouput has been enabled.
        try {
            // The waveform is written only after this pause; an interrupt here is printed and the
            // waveform is still written.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // write the waveform to channel
        jmmapi.JMMWriteChannel(ACTIVE_CHANNEL_REFS[0], config.getWaveform());
    }

    private void clearSignalInjectionChannel()
            throws MeasurementException {
        // Reverses the injection setup: hold period 1000 and gain 1 on the main channel, output 0
        // and disconnect on the monitor channel, then an empty write to the main channel.
        // requestMeasurement calls it only when leaving SIGNAL_INJECTION_WITH_VOLTAGE while
        // configured.
        MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(BigInteger.valueOf(1000)); // holdperiod is hardcoded to 1000
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM64);
        jmmapi.JMMIOCTL(channelRef, 1610616850L, inputIOCTL);
        inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlValue(1); // gain is set to hardcoded value of 1
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32);
        jmmapi.JMMIOCTL(channelRef, 1610616849L, inputIOCTL);
        //*** disable Output******
        inputIOCTL = new MmApiIOCTLItem();
        inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32);
        inputIOCTL.setIoctlValue(0);
        jmmapi.JMMIOCTL(ACTIVE_CHANNEL_REFS[1], 1610616847L, inputIOCTL);
        // hasMonitor is cleared so a later injection request connects the monitor channel again.
        jmmapi.JMMDisconnectChannel(ACTIVE_CHANNEL_REFS[1]);
        hasMonitor = false;
        // clear the channel so the output is low
        byte[] clear = new byte[]{};
        // The empty byte array replaces the waveform so the output stays low.
        jmmapi.JMMWriteChannel(ACTIVE_CHANNEL_REFS[0], clear);



    }

    /**
     * Returns the shared static array itself, not a copy, so changes by a caller affect every
     * instance.
     */
    public final Integer[] getActiveChannelRefs() {
        return ACTIVE_CHANNEL_REFS;
    }

    @Override
    public Object getIoctlValue(MeasurementDeviceIoctlType ioctlType) throws MeasureException {
        // Both torch queries first do any missing device and channel setup so the probe list and
        // torch flag are current; setup failures become MeasureException.
        switch (ioctlType) {
            case PROBE_TORCH_LIT:
                if (initialised == false) {
                    try {
                        initialiseDevice();
                    } catch (MeasurementException | BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
                        LOG.error("Failed to initialise VCMM ", e);
                        throw new MeasureException(e.getMessage());
                    }
                }
                if (hasChannel == false) {
                    try {
                        initialiseChannel(channelInUse);
                    } catch (MeasurementException e) {
                        LOG.error("Failed to initialise VCMM channel ", e);
                        throw new MeasureException(e.getMessage());
                    }
                }
                // Does probe support torch?
                if (probeTorchAvailableFlag == true) {
                    // The lit state can only be reported when the probe supports a torch;
                    // otherwise an exception is thrown instead of false.
                    return probeTorchLitFlag;
                } else {
                    throw new MeasureException("Torch not supported by attached probeset");
                }
            case PROBE_TORCH_SUPPORTED:
                // Does probe support torch?
                if (initialised == false) {
                    try {
                        initialiseDevice();
                    } catch (MeasurementException | BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
                        LOG.error("Failed to initialise VCMM ", e);
                        throw new MeasureException(e.getMessage());
                    }
                }
                if (hasChannel == false) {
                    try {
                        initialiseChannel(channelInUse);
                    } catch (MeasurementException e) {
                        LOG.error("Failed to initialise VCMM channel ", e);
                        throw new MeasureException(e.getMessage());
                    }
                }
                // Unlike PROBE_TORCH_LIT, an unsupported torch gives false rather than an
                // exception.
                return probeTorchAvailableFlag;
            default:
                // Any other ioctl type is rejected.
                throw new MeasureException("MeasureIoctlInvalidException()");
        }
    }

    @Override
    public void setIoctlValue(MeasurementDeviceIoctlType ioctlType, Object value) throws MeasureException {
        // Only PROBE_TORCH_LIT can be set, and it needs a Boolean value; true turns the torch on,
        // false turns it off.
        switch (ioctlType) {
            case PROBE_TORCH_LIT:
                //torch
                if (!(value instanceof Boolean)) {
                    // A null or non-Boolean value is rejected before any device call.
                    throw new MeasureException("MeasureIoctlInvalidValueException()");
                } else {
                    if ((Boolean) value) {
                        torchOn();
                    } else {
                        torchOff();
                    }
                }
                break;
            default:
                throw new MeasureException("MeasureIoctlInvalidException()");
        }
    }

    /**
     * Does any missing device and channel setup first, then sends MM_ON only if the probe supports
     * a torch; without a torch it returns without error and the lit flag is unchanged.
     */
    private void torchOn() throws MeasureException {
        if (initialised == false) {
            try {
                initialiseDevice();
            } catch (MeasurementException | BootstrapDeviceConnectionException | UnknownDeviceTypeException e) {
                LOG.error("Failed to initialise VCMM ", e);
                throw new MeasureException(e.getMessage());
            }
        }
        if (hasChannel == false) {
            try {
                initialiseChannel(channelInUse);
            } catch (MeasurementException e) {
                LOG.error("Failed to initialise VCMM channel ", e);
                throw new MeasureException(e.getMessage());
            }
        }
        if (probeTorchAvailableFlag == true) {
            MmApiIOCTLItem torchOn = new MmApiIOCTLItem();
            torchOn.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);
            torchOn.setIoctlValue(JMmApiConstants.MM_POWER.MM_ON);
            try {
                jmmapi.JMMIOCTL(channelRef, 1610616845L, torchOn);
                // Recorded only after the IOCTL succeeds, so a reconnected probe is relit only if
                // the torch really was on.
                probeTorchLitFlag = true;
            } catch (MeasurementException e) {
                throw new MeasureException(e.getMessage());
            }
        }
    }

    /**
     * Performs no setup: without a channel or torch support it returns without action and leaves
     * the lit flag as it was.
     */
    private void torchOff() throws MeasureException {
        if (hasChannel == true && probeTorchAvailableFlag == true) {
            MmApiIOCTLItem torchOff = new MmApiIOCTLItem();
            torchOff.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);
            torchOff.setIoctlValue(JMmApiConstants.MM_POWER.MM_OFF);
            try {
                jmmapi.JMMIOCTL(channelRef, 1610616845L, torchOff);
                probeTorchLitFlag = false;
            } catch (MeasurementException e) {
                throw new MeasureException(e.getMessage());
            }
        }
    }

    @Override
    public MeasurementType getCurrentMeasurmentType() {
        return this.type;
    }

    @Override
    public MeasurementOptions getCurrentMeasurmentOptions() {
        return this.options;
    }

    @Override
    public int getDeviceTemperature() throws MeasurementException, BootstrapDeviceConnectionException, UnknownDeviceTypeException {
        // Fetches the connection through getjMmApiInterface rather than the cached one, so it can
        // run before initialiseDevice; it uses -1 in place of a channel reference, so no channel
        // needs to be connected.
        MmApiIOCTLItem ioctlItem = new MmApiIOCTLItem();
        ioctlItem.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_SNUM32);
        JMmApiInterface jmmapi = getjMmApiInterface();
        // The result value is cast to Integer and unboxed, so a value of another type raises
        // ClassCastException.
        return (int) ((Integer) jmmapi.JMMIOCTL(-1, 1610625025L, ioctlItem).getIoctlValue());
    }

    /**
     * Wraps getDeviceTemperature so each of its three checked failures is logged instead of
     * thrown.
     */
    private Integer getDeviceTemperatureIngoreError() {
        try {
            return getDeviceTemperature();
        } catch (MeasurementException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error reading device temperature, MeasurementException received ", e);
            }
        } catch (BootstrapDeviceConnectionException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error reading device temperature, failed to connect to device ", e);
            }
        } catch (UnknownDeviceTypeException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error reading device temperature, failed to connect to device ", e);
            }
        }
        // Null means the temperature could not be read.
        return null;
    }
}
