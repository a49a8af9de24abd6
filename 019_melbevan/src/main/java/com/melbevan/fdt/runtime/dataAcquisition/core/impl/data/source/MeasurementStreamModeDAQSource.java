/*
 * Streams measurement data from the device through the jmm interface (JMmApiInterface) and
 * publishes it as sample, trigger-sample and error events. start() computes the post-trigger time,
 * switches the engine to stream mode, connects and configures each signal's channel, sets the
 * sample period and capture buffers, and arms or disables the trigger. It then opens an MX run
 * whose handle and read size all later reads reuse. While RUNNING, each doNextRequest reads one
 * buffer and publishes the decoded samples; pauseMX and resumeMX cancel and reopen the run with
 * fresh trigger and buffer settings, and stop cancels, drains and disconnects. Start, stop, pause,
 * resume, reads, uploads and initial trigger setup are serialized by startStopLock.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import static com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits.Time_ps;
import static com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits.Time_us;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.CaptureBufferCtrl;
import com.bosch.vcmm.measurement.vo.CaptureBufferCtrl_2;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_API_CH_ID;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.MM_POWER;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.SCOPE_MODE;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.SENSITIVITY;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.TRIGGER_COMBINATION;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.TRIGGER_MODE;
import com.bosch.vcmm.measurement.vo.JMmApiConstants.TRIGGER_TYPE;
import com.bosch.vcmm.measurement.vo.JMmStartMxData;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.bosch.vcmm.measurement.vo.MmApiLastError;
import com.bosch.vcmm.measurement.vo.MmReadMXData;
import com.bosch.vcmm.measurement.vo.MmReadSyncMXData;
import com.bosch.vcmm.measurement.vo.TriggerInitConf_2;
import com.bosch.vcmm.measurement.vo.TriggerUpdtConf_2;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.measurement.core.utils.BigIntegerUtils;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CoreImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.ChannelConfiguratorImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.SharedChannelInformation;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.ErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementErrorEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementSampleImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementTriggerSampleImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Measurement Source that get data from the MX engine with VCMM.
 */
public class MeasurementStreamModeDAQSource extends BaseDaqSource {
   /**
    * Logger.
    */
   private static final Logger LOG =
            LoggerFactory.getLogger(MeasurementStreamModeDAQSource.class);

    /**
     * Calls to JMMReadMX that take longer than this many milliseconds are logged at info level, in
     * both fetchSingleBuffer and flushBuffer; the read itself still succeeds.
     */
    private static final int MAX_JMMREADMX_DURATION_MILLISECOND = 250;
    /**
     * Only appended to the slow-read log messages; it is not passed to the jmm interface.
     */
    private static final String JNI_VERSION = "1.0.166.0-20180615";

    /**
     * Supplies all signals, channel settings, the trigger condition, timing and buffer settings
     * for this source.
     */
    private final ActiveConfigurationImpl signalConfig;
    /**
     * Timing shared by all channels (sample period, live sample period, display timing flag),
     * built once in the constructor from the signal list.
     */
    private SharedChannelInformation sharedInfo;
    /**
     * Obtained from the device connection in the constructor; every device call in this class goes
     * through it.
     */
    private JMmApiInterface jmm;
    /**
     * Read size returned by the latest JMMStartMX and passed to every JMMReadMX; replaced on each
     * start and resume.
     */
    private long actualBufferSize;
    /**
     * Handle of the current MX run from JMMStartMX; cancel and read calls use it, so it only
     * refers to a live run between a start or resume and the next cancel.
     */
    private long mxHandle;

    /**
     * Passed as the timeout argument of each JMMReadMX call.
     */
    private final int READMX_TIMEOUT_SECS = 15;
    /**
     * Channel ID to handle, filled by connectChannel; trigger setup and setUpChannel unbox values
     * from it, so a channel must be connected before either one looks it up.
     */
    private final Map<JMmApiConstants.MM_API_CH_ID, Integer> channelHandles =
            new HashMap<>();
    /**
     * Used both to obtain jmm and to query the vehicle battery voltage after one particular read
     * error code.
     */
    private final DeviceConnectionProvider dcp;
    /**
     * TT_DISABLED until a trigger is armed; updateVCMMTrigger accepts only this type.
     */
    private TRIGGER_TYPE currentTriggerType = TRIGGER_TYPE.TT_DISABLED;
    /**
     * Dynamic trigger settings last sent by setInitialVCMMTrigger; updateVCMMTrigger edits this
     * object in place and sends it again.
     */
    private TriggerUpdtConf_2 currentUpdateConf;
    /**
     * Trigger condition read from the configuration on each start and resume; null means
     * triggering is disabled.
     */
    private RangeCondition initialTrigger;

    /**
     * The maximum block size accepted by VCMM.
     */
    private static final long MAX_BLOCK_SIZE = 255L;
    /**
     * Keyed by the integer channel ID, not the enum; holds channels whose handles came from the
     * configuration, which disconnectChannels leaves connected.
     */
    private final Map<Integer, Integer> preConnectedChannels = new HashMap<>();
    /**
     * Capture time minus pretrigger buffer time in nanoseconds, sent as the primary post-trigger
     * value; null until the first computePostTriggerTime.
     */
    private BigInteger postTriggerNanoSeconds;
    /**
     * Sample period read back from the device in start; it feeds capture buffer setup and every
     * JMMStartMX.
     */
    private BigInteger realSamplePeriodPicoSeconds;
    /**
     * Non-fair and reentrant, so start, resumeMX and uploadVcmmCapture can call other locking
     * methods on the same thread without deadlocking.
     */
    private final ReentrantLock startStopLock = new ReentrantLock(false);
    /**
     * Volatile because another thread clears it through setVcmmUploadInProgress while
     * uploadVcmmCapture spins on it.
     */
    private volatile boolean vcmmUploadInProgress;

    /**
     * Only obtains the jmm connection and derives the shared channel timing; nothing is sent to
     * the device until start.
     */
    public MeasurementStreamModeDAQSource(
                                    final ScheduledExecutorService executor,
                    final DaqEventPublisher publisher,
            final DaqSourceOwner owner,
            final ActiveConfigurationImpl signalConfiguration,
                                    final CoreImpl myCoreImpl)
            throws UnknownDeviceTypeException, BootstrapDeviceConnectionException {
        super(executor, publisher, owner, 0L);
        signalConfig = signalConfiguration;

        dcp = myCoreImpl.getDeviceConnection();
        jmm = dcp.getConnection(JMmApiInterface.class);
        sharedInfo = SharedChannelInformation
                        .createSharedInfoFromSignals(signalConfig
                                     .getMeasurementSignalList());
    }

    @Override
    public void start() throws DiagnosticServerException, VciDeviceException,
            IOException {
        // Held for the whole start sequence so doNextRequest, pauseMX and stop cannot interleave
        // with a half-configured run.
        startStopLock.lock();
        // computePostTriggerTime runs first because both trigger paths copy postTriggerNanoSeconds
        // into the trigger configuration; its IOException is not caught here and fires before any
        // device call.
        try {
            // initialize last post trigger time
            computePostTriggerTime();
            // One configurator serves the shared ioctls in this method; setBufferSizes and
            // setUpChannel create their own.
            ChannelConfiguratorImpl ioctlSetter =
                    new ChannelConfiguratorImpl(jmm);

            // switch the MX engine to stream mode
            ioctlSetter.setupSharedChannelConfig(
                                 1610620933L,
                                 JMmApiConstants.MM_API_IOCTL_TYPE
                                                .MM_IOCTL_ENUM, SCOPE_MODE
                                                .MM_STREAM);

            // Each channel is connected before it is configured, and all must be connected before
            // initializeTriggerSettings, which looks handles up in channelHandles.
            for (MeasurementSignal meas : signalConfig
                                         .getMeasurementSignalList()) {
                connectChannel(meas.getChannelConfig());
                setUpChannel(meas.getChannelConfig());
            }

            // set the FPGA sample period; the device returns the period actually used
            MmApiIOCTLItem srResult =
                    ioctlSetter.setupSharedChannelConfig(
                                         1610620929L,
                                         JMmApiConstants.MM_API_IOCTL_TYPE
                                                        .MM_IOCTL_UNUM64,
                                         BigIntegerUtils.getBigInteger(getFPGASamplePeriod(),
                                                    Time_ps));
            // setBufferSizes and JMMStartMX both read this field, so they must come after this
            // assignment.
            realSamplePeriodPicoSeconds =
                    (BigInteger) srResult.getIoctlValue();

            setBufferSizes(signalConfig, sharedInfo);

            // initialize the triggers
            initializeTriggerSettings();

            // Trigger setup has already run while the state is not yet RUNNING;
            // setInitialVCMMTrigger and disableVCMMTrigger both refuse a RUNNING source.
            JMmStartMxData streamModeBufferConfiguration =
                    jmm.JMMStartMX(realSamplePeriodPicoSeconds,
                                                      computeVcmmBlockSize());
            // Kept for every later JMMReadMX of this run.
            actualBufferSize = streamModeBufferConfiguration.getReadBufferSize();

            mxHandle = streamModeBufferConfiguration.getPhMX();

            // Set only once the run is open, so doNextRequest, which returns early unless RUNNING,
            // never reads before a handle exists; super.start() runs after this.
            changeState(State.RUNNING);

            super.start();
        } catch (MeasurementException e) {
            // translateMeasurementException always throws, so a device error surfaces as an
            // IOException with the device's last error details and the state is left unchanged.
            translateMeasurementException(
                                  "Failure starting streaming source.", e);
        } finally {
            startStopLock.unlock();
        }
    }

    /**
     * Chooses the FPGA sample period: the configured one unless it is null or longer in
     * picoseconds than the shared per-channel period, in which case the shared period is used. For
     * example, configured 2,000,000 ps against a shared 1,000,000 ps gives 1,000,000 ps, while
     * configured 500,000 ps is kept.
     */
    private Quantity getFPGASamplePeriod() {
        Quantity fpgaSamplePeriod = signalConfig.getVCMMSettings()
                        .getFpgaSamplePeriod();
        // Both sides are compared as whole picoseconds through longValue, so any fraction is
        // dropped before comparing.
        if (fpgaSamplePeriod == null || (fpgaSamplePeriod.to(Time_ps).getValue().longValue() > sharedInfo
                        .getSamplePeriod().to(Time_ps).getValue().longValue())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("FPGA sample rate is invalid or lesser than "
                                + "per channel sample rate!. Using the minimum" +
                                                 " value required as per channel sample rate.");
            }
            fpgaSamplePeriod = sharedInfo.getSamplePeriod();
        }
        return fpgaSamplePeriod;
    }

    /**
     * Returns the samples per block for JMMStartMX, always in the range 1 to 255. A nonzero
     * configured size is used as is; zero means derive it as 50000 divided by the live sample
     * period in microseconds.
     */
    private long computeVcmmBlockSize() {
        long vcmmSamplesPerFrame = signalConfig.getVCMMSettings()
                        .getVcmmBlockSize();
        if (vcmmSamplesPerFrame == 0) {

            // Example: a live period of 1000 us gives 50 samples per block, 100 us gives 500,
            // which is clamped to 255, and 100000 us gives 0, which is raised to 1.
            Quantity liveSamplePeriod = sharedInfo.getLiveSamplePeriod();
            // A missing or zero live period cannot be used as a divisor, so the block size falls
            // back to 1.
            if (liveSamplePeriod == null || liveSamplePeriod.getValue().longValue() == 0) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("live sample period in sharedInfo is invalid. "
                                    + "Block size is set to 1.");
                }
                return 1L;
            }
            // target should be to get as close to 50 ms as possible...
            vcmmSamplesPerFrame = 50000L / liveSamplePeriod.to(Time_us)
                                              .getValue().longValue();
        }
        // Oversized values are only logged here; the clamp below does the limiting.
        if (vcmmSamplesPerFrame > MAX_BLOCK_SIZE) {
            if (LOG.isInfoEnabled()) {
                LOG.info("VCMM allows a maximum block size of 255. "
                                + " The block size from the configuration is "
                                + vcmmSamplesPerFrame + ".");
            }
        }
        // Clamps to 1..MAX_BLOCK_SIZE: 500 becomes 255, and 0 or a negative configured value
        // becomes 1.
        return Math.max(1, Math.min(vcmmSamplesPerFrame, MAX_BLOCK_SIZE));
    }

    /**
     * Arms the device trigger from the configured range condition, or disables triggering when
     * none is configured. The condition's converter must belong to a MeasurementSignal whose
     * channel was connected, because its handle is unboxed from channelHandles.
     */
    private void initializeTriggerSettings()
            throws MeasurementException, IOException {

        initialTrigger = signalConfig.getVCMMTriggerCondition();

        if (initialTrigger == null) {
            disableVCMMTrigger();
        } else {
            // VCMMThresholds turns the range condition into the trigger type and min/max
            // thresholds passed to setInitialVCMMTrigger.
            VCMMThresholds thresholds = VCMMThresholds
                            .createFromRangeCondition(initialTrigger);
            MeasurementSignal meas = (MeasurementSignal) initialTrigger
                            .getConverter().getSignal();
            int chHandle = channelHandles
                            .get(meas.getChannelConfig().getChannelID());
            setInitialVCMMTrigger(thresholds.tType, thresholds.minThreshold,
                            thresholds.maxThreshold, (long) chHandle);
        }
    }

    /**
     * Sets postTriggerNanoSeconds to the capture time minus the pretrigger buffer time. Example: a
     * 10 ms capture is 10,000,000,000 ps; a 2 ms buffer is 2,000,000 ns, or 2,000,000,000 ps. That
     * leaves 8,000,000,000 ps, which divides to 8,000,000 ns.
     */
    private void computePostTriggerTime() throws IOException {
        // Kept so that a rejected value leaves the previous post-trigger time in place.
        BigInteger savePostTrigger = postTriggerNanoSeconds;
        Time pretrigTime = signalConfig.getBufferTime();
        double prettiggerNanoSeconds = pretrigTime
                        .getAmountAs(TimeUnit.NANOSECONDS);
        // The double nanosecond amount is scaled to picoseconds and truncated to long, dropping
        // any fractional picosecond.
        BigInteger prettiggerPicoSeconds =
                BigInteger.valueOf(
                        (long) (prettiggerNanoSeconds * 1000.0));
        BigInteger postTriggerPicoSeconds =
                BigIntegerUtils.getBigInteger(signalConfig
                               .getMeasurementCaptureTime(), Time_ps)
                                         .subtract(prettiggerPicoSeconds);

        // Integer division truncates, so 1,500 ps becomes 1 ns.
        postTriggerNanoSeconds =
                postTriggerPicoSeconds.divide(BigInteger.valueOf(1000));

        // Only a negative result is rejected; a pretrigger equal to the capture time gives 0,
        // which is accepted.
        if (postTriggerNanoSeconds.compareTo(BigInteger.ZERO) == -1) {
            postTriggerNanoSeconds = savePostTrigger;
            throw new IOException("Illegal trigger valuse. "
                            + " Total trigger time "
                            + signalConfig.getMeasurementCaptureTime()
                            + ".  Pretrigger time: " + prettiggerPicoSeconds
                                                               .longValue());
        }
    }

    /**
     * Sends the timing and capture-buffer ioctls that must precede JMMStartMX: optional display
     * timing, the live sample period, multi-buffer settings when needed, and the capture buffer
     * duration with the real sample period. It reads realSamplePeriodPicoSeconds, so it must run
     * after start has set it. Both callers pass the signalConfig and sharedInfo fields as the
     * parameters.
     */
    private void setBufferSizes(
                final ActiveConfigurationImpl signalConfiguration,
                final SharedChannelInformation sharedInfo)
            throws MeasurementException {
        ChannelConfiguratorImpl ioctlSetter =
                new ChannelConfiguratorImpl(jmm);
        // Display timing is only ever switched on here, never off.
        if (sharedInfo.isVcmmDisplayTimingEnabled()) {
            ioctlSetter.setupSharedChannelConfig(
                                 1610620939L,
                                 JMmApiConstants.MM_API_IOCTL_TYPE
                                               .MM_IOCTL_ENUM,
                                                    MM_POWER.MM_ON);
        }

        // live sample period in picoseconds
        ioctlSetter.setupSharedChannelConfig(
                                1610620934L,
                                JMmApiConstants.MM_API_IOCTL_TYPE
                                              .MM_IOCTL_UNUM64,
                                                    BigIntegerUtils.getBigInteger(sharedInfo
                                                                 .getLiveSamplePeriod(),
                                                    Time_ps));

        // Skipped for the default of one buffer with no auto upload or auto switch, so the
        // CAPTURE_BUFFER_CTRL_2 ioctl is sent only when one of those settings differs.
        if (multipleCaptureBuffersNeeded()) {
                          CaptureBufferCtrl_2 bufferCfgSettings =
                    new CaptureBufferCtrl_2();
                        long autoUpload = signalConfig.getVCMMSettings()
                                        .getCaptureBufferAutoUpload();
                        long autoBufferSwitch = signalConfig.getVCMMSettings()
                                        .getCaptureBufferAutoSwitch();
                        long numCaptureBuffers = signalConfig.getVCMMSettings()
                                        .getNumberCaputureBuffers();
                        String uploadPath = signalConfig.getVCMMSettings()
                                        .getCaptureUploadPath();
                        bufferCfgSettings.setUiAutoBufferSwitch(autoBufferSwitch);
                        bufferCfgSettings.setUiNumCaptureBuffers(numCaptureBuffers);
                        bufferCfgSettings.setUiAutoUpload(autoUpload);
                        bufferCfgSettings.setcUploadPath(uploadPath);

                        ioctlSetter.setupSharedChannelConfig(
                                        1610620940L,
                                        JMmApiConstants.MM_API_IOCTL_TYPE
                                                        .MM_IOCTL_CAPTURE_BUFFER_CTRL_2,
                                        bufferCfgSettings);
        }

                 // The buffer duration is the full measurement capture time in picoseconds, which
                 // spans both the pretrigger and the post-trigger parts.
                 CaptureBufferCtrl bufferSettings = new CaptureBufferCtrl();
        bufferSettings.setUllCaptureBufferDuration_pS(
                BigIntegerUtils.getBigInteger(signalConfiguration.getMeasurementCaptureTime(),
                                         Time_ps));
        bufferSettings.setUllSamplePeriod_pS(realSamplePeriodPicoSeconds);
        MmApiIOCTLItem cbResult = ioctlSetter.setupSharedChannelConfig(
                1610620938L,
                JMmApiConstants.MM_API_IOCTL_TYPE
                               .MM_IOCTL_CAPTURE_BUFFER_CTRL,
                bufferSettings);
        // The duration read back from the ioctl result is only logged; nothing here compares it
        // with the requested duration.
        if (LOG.isDebugEnabled()) {
            LOG.debug("MX Capture Buffer duration set to (ps): "
                    + ((CaptureBufferCtrl) cbResult.getIoctlValue())
                            .getUllCaptureBufferDuration_pS());
        }

    }

    /**
     * True unless the settings are exactly one capture buffer with auto upload 0 and auto switch
     * 0; any other value, including 0 buffers, selects the extended buffer control.
     */
    private boolean multipleCaptureBuffersNeeded() {
        if (signalConfig.getVCMMSettings().getNumberCaputureBuffers() != 1) {
            return true;
        }
        if (signalConfig.getVCMMSettings().getCaptureBufferAutoUpload() != 0) {
            return true;
        }
        if (signalConfig.getVCMMSettings().getCaptureBufferAutoSwitch() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the running MX and drains what is left to read; the drained data is read but not
     * published. The state becomes PAUSED before the cancel, so doNextRequest stops reading even
     * if the cancel or drain fails, and resumeMX accepts only PAUSED.
     */
    public void pauseMX() throws IOException {
        startStopLock.lock();
        try {
            if (state != State.RUNNING) {
                throw new IOException("Can only pause a source if it is in "
                                + "the RUNNING state");
            }
            changeState(State.PAUSED);
            try {
                // The cancel must come before flushBuffer, whose loop ends only when a read fails
                // with one of its end codes.
                jmm.JMMCancelMX(mxHandle);
            } catch (MeasurementException e) {
                translateMeasurementException(
                                        "Failure to stop measurement.", e);
            }
            // Not reached when the cancel failed, because translateMeasurementException always
            // throws.
            try {
                flushBuffer();
            } catch (MeasurementException e) {
                translateMeasurementException(
                                        "Failure to read existing data from "
                                        + "buffer", e);
            }
        } finally {
            startStopLock.unlock();
        }
    }

    /**
     * Always throws an IOException that wraps e and carries errorString and e's message. When
     * JMMGetLastError works, the device's error code and description are appended, so control
     * never returns to the caller from this call.
     */
    private void translateMeasurementException(final String errorString,
                    final MeasurementException e)
            throws IOException {
                MmApiLastError details;
            try {
                details = jmm.JMMGetLastError();
            } catch (MeasurementException ex) {
                throw new IOException(errorString + " No details available."
                                + "  Original message: "
                                + e.getMessage(), e);
            }
            throw new IOException(errorString + " Original message: "
                            + e.getMessage() + " Code: "
                            + details.getErrorCode()
                            + " - " + details.getErrorDesc().toString(), e);
    }

    /**
     * Restarts acquisition after pauseMX: it recomputes the post-trigger time, re-arms or disables
     * the trigger, resends the buffer settings and opens a new MX run, replacing mxHandle and
     * actualBufferSize. Channels stay connected, and the sample period read back in start is
     * reused.
     */
    public void resumeMX() throws IOException {
        startStopLock.lock();
        try {
            if (state != State.PAUSED) {
                throw new IOException("Cannot resume a source that is not "
                                + "paused");
            }
            JMmStartMxData streamModeBufferConfiguration = null;
            // Trigger setup runs while the state is still PAUSED, which setInitialVCMMTrigger
            // accepts; on any failure the state stays PAUSED.
            try {
                computePostTriggerTime();
                initializeTriggerSettings();
                setBufferSizes(signalConfig, sharedInfo);
                streamModeBufferConfiguration = jmm.JMMStartMX(
                                                realSamplePeriodPicoSeconds,
                                                computeVcmmBlockSize());
            } catch (MeasurementException e) {
                translateMeasurementException("Unable to resume MX", e);
            }

            // Reached only when JMMStartMX returned, since the catch always rethrows, so the
            // configuration is not null here.
            changeState(State.RUNNING);
            actualBufferSize = streamModeBufferConfiguration.getReadBufferSize();
            mxHandle = streamModeBufferConfiguration.getPhMX();
        } finally {
            startStopLock.unlock();
        }
    }

    /**
     * Every state change in this class goes through here; it writes the inherited state field and
     * logs the new value at debug level.
     */
    private void changeState(final State newState) {
        state = newState;
        if (LOG.isDebugEnabled()) {
            LOG.debug("Changing state to " + state.toString());
        }
    }

    /**
     * Sends a trigger init with the primary and secondary both TT_DISABLED, all thresholds zero
     * and the first configured signal's channel as channel A. The signal list must be non-empty
     * and that channel connected. Only currentTriggerType changes; currentUpdateConf keeps the
     * last armed settings.
     */
    public void disableVCMMTrigger() throws MeasurementException, IOException {
        // Any state other than RUNNING is accepted.
        if (state == State.RUNNING) {
            throw new IOException("Cannot disable triggers during a "
                            + "running MX");
        }
        TriggerInitConf_2 triggerInitConf = new TriggerInitConf_2();
        TriggerUpdtConf_2 updtConf2 = new TriggerUpdtConf_2();
        updtConf2.setChannelHandle_A(
                channelHandles
                            .get(signalConfig.getMeasurementSignalList().
                                            get(0).getChannelConfig()
                                            .getChannelID()));
        updtConf2.setChannelHandle_B(MM_API_CH_ID.MM_CH_NULL.getID());
        updtConf2.setAutoInitialValue(BigInteger.ZERO);
        updtConf2.setAutoRepeatValue(BigInteger.ZERO);
        updtConf2.setTrig_ch_combination(TRIGGER_COMBINATION.TC_CH_A_ONLY);
        updtConf2.setHiThrs(0L);
        updtConf2.setLoThrs(0L);
        updtConf2.setnTthrs(BigInteger.ZERO);
        updtConf2.setMaxThrs(0L);
        updtConf2.setMinThrs(0L);
        updtConf2.setVariation(SENSITIVITY.ST_HIGH);
        updtConf2.setHoldoffPrimaryValue(BigInteger.ZERO);
        updtConf2.setHoldoffSecondaryValue(BigInteger.ZERO);
        // The post-trigger time is still sent even though both triggers are disabled.
        updtConf2.setPostPrimaryValue(postTriggerNanoSeconds);
        updtConf2.setPostSecondaryValue(BigInteger.ZERO);
        triggerInitConf.setPrimary(TRIGGER_TYPE.TT_DISABLED);
        triggerInitConf.setSecondary(TRIGGER_TYPE.TT_DISABLED);
        triggerInitConf.setDynamic(updtConf2);
        triggerInitConf.setMode(TRIGGER_MODE.TM_NORMAL);
        MmApiIOCTLItem setTriggerItem = new MmApiIOCTLItem();
        setTriggerItem.setIoctlType(
                JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_TRIG_INIT_2);
        setTriggerItem.setIoctlValue(triggerInitConf);
        // trigger initialization
        jmm.JMMIOCTL(-1, 1610620931L,
                                                setTriggerItem);
        // Recorded only after the ioctl returns, so a failed call keeps the previous trigger type.
        currentTriggerType = TRIGGER_TYPE.TT_DISABLED;
    }

    /**
     * Applies the channel's own ioctl pairs to its handle; connectChannel must have run for this
     * channel first, or unboxing the map lookup fails.
     */
    private void setUpChannel(final ChannelConfiguration channelDef)
            throws MeasurementException {

        int channelHandle = channelHandles.get(channelDef.getChannelID());

        ChannelConfiguratorImpl channelSetter =
                new ChannelConfiguratorImpl(jmm);

        channelSetter.applyIoControlParameters(channelHandle,
                channelDef.getIoCtlPairs());
    }

    /**
     * Returns the channel's handle. A preconnected channel reuses the handle from its
     * configuration and is recorded so disconnectChannels leaves it alone. Any other channel is
     * connected through jmm and removed from that record, so a channel preconnected on an earlier
     * start but not on this one is disconnected later. Either way the handle is stored in
     * channelHandles under the enum ID.
     */
    private int connectChannel(
                            final ChannelConfiguration channelConfiguration)
            throws MeasurementException {
        int channelHandle;
        MM_API_CH_ID channelID;
        boolean isPreconnectedChannel;

        channelID = channelConfiguration.getChannelID();
        isPreconnectedChannel = channelConfiguration.isPreconnected();

        if (isPreconnectedChannel) {
            channelHandle = channelConfiguration.getChannelHandle();
            preConnectedChannels.put(channelID.getID(), channelHandle);

        } else {
            channelHandle = jmm.JMMConnectChannel(channelID);
            preConnectedChannels.remove(channelID.getID());
        }

        channelHandles.put(channelID, channelHandle);
        return (channelHandle);
    }

    /**
     * Reads and publishes one buffer per call while RUNNING, and returns without touching the
     * device in any other state. Error code 1342177285 also triggers a battery voltage query whose
     * failure is only logged. Code 1342181380 is ignored and the call returns normally. Every
     * other MeasurementException is published as a MeasurementErrorEventImpl and rethrown as an
     * IOException.
     */
    @Override
    protected void doNextRequest() throws IOException {
        startStopLock.lock();
        try {
            if (state != State.RUNNING) {
                return;
            }
            try {
                fetchSingleBuffer();
            } catch (MeasurementException e) {
                if (e.getErrorCode() == 1342177285) {
                    try {
                        dcp.getDeviceConnection()
                                    .getVehicleBatteryVoltage();
                    } catch (Exception exc) {
                        LOG.error("close + exception ", exc);
                    }
                }
                if (e.getErrorCode() != 1342181380) {
                    LOG.error("Error while reading the measurement data,"
                                    + " error code is" + e.getErrorCode());
                    MeasurementErrorEventImpl error = MeasurementErrorEventImpl
                                 .createFrom(e);
                    publishEvent(error);
                    translateMeasurementException(
                            "Error reading from VCMM", e);
                }
            } catch (Exception e) {
                // The IOException thrown inside the MeasurementException handler does not reach
                // this handler; only other exceptions from fetchSingleBuffer, such as its
                // IOException or runtime exceptions, are published and wrapped here.
                LOG.error("Error reading measurement data.", e);
                ErrorEventImpl error = ErrorEventImpl.createFrom(e);
                publishEvent(error);
                throw new IOException("Error while collecting VCMM data", e);
            }
        } finally {
            startStopLock.unlock();
        }
    }

    /**
     * Blocks in JMMReadMX for up to the timeout and times the call. It then decodes the returned
     * bytes into sample and trigger-sample events using the signal configuration. Samples are
     * always published; trigger samples only when at least one was found.
     */
    private void fetchSingleBuffer()
            throws MeasurementException, IOException {
        // Wall-clock timing used only for the slow-read log.
        final long before = System.currentTimeMillis();
        MmReadMXData streamBuffer =
                jmm.JMMReadMX(mxHandle, READMX_TIMEOUT_SECS,
                        actualBufferSize);

        final long after = System.currentTimeMillis();

        // log a read that takes longer than MAX_JMMREADMX_DURATION_MILLISECOND
        if ((after - before) > MAX_JMMREADMX_DURATION_MILLISECOND) {
            if (LOG.isInfoEnabled()) {
                LOG.info(new StringBuilder()
                        .append("Slow JMMReadMx is encountered; time taken = ")
                        .append((after - before))
                        .append(" milliseconds. Bosch VCMM JNI used is ")
                        .append(JNI_VERSION)
                        .toString());
            }
        }

        byte[] streamBufferData = streamBuffer.getData();
        MeasurementBuffer mBuffer =
                new MeasurementBuffer(streamBufferData);

        MeasurementSampleImpl[] samples =
                MeasurementSampleFactory.retrieveSamples(signalConfig, mBuffer);
        MeasurementTriggerSampleImpl[] triggerSamples =
                       MeasurementSampleFactory.retrieveTriggerSamples(
                               signalConfig, mBuffer);
        publishEvents(samples);
        if (triggerSamples.length > 0) {
            publishEvents(triggerSamples);
        }

    }

    /**
     * Stops a started source. The base stop runs first, then a RUNNING run is cancelled and
     * drained as in pauseMX. Last, the state becomes STOPPED and channels are disconnected, even
     * when the cancel or drain fails. A PAUSED source skips the cancel because pauseMX already
     * cancelled its run.
     */
    @Override
    public void stop() throws IOException {
        // The lock is taken before the try whose finally releases it, so every exit, including the
        // early return, unlocks it.
        startStopLock.lock();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Entering stop measurement source");
        }

        try {
            // already in the logical stopped state
            if ((state == State.STOPPED) || (state == State.NOT_STARTED)) {
                return;
            }

            // A repeated stop returns before reaching this, so super.stop runs once per started
            // run.
            super.stop();

            // stop underlying MX execution if appropriate
            try {
                if (state == State.RUNNING) {
                    try {
                        jmm.JMMCancelMX(mxHandle);
                    } catch (MeasurementException e) {
                        LOG.error("Error in cancel while stopping "
                                        + "measurement source", e);
                        translateMeasurementException(
                                                "Unable to cancel MX", e);
                    }

                    final long startTime = System.currentTimeMillis();
                    try {
                        flushBuffer();
                    } catch (MeasurementException e) {
                        LOG.error("Error flushing buffer while "
                                        + "stopping session", e);
                        translateMeasurementException("Unable to flush "
                                        + "buffer", e);
                    }

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Time taken for flushBuffer() in mS:"
                                        + (System.currentTimeMillis()
                                                       - startTime));
                    }
                }
            } finally {
                // Runs even if the cancel or flush threw; an IOException from disconnectChannels
                // then replaces that earlier exception.
                changeState(State.STOPPED);
                disconnectChannels();
            }
        } finally {
            startStopLock.unlock();
        }
    }

    /**
     * Disconnects every channel this source connected itself and skips preconnected ones. It keeps
     * going after a failure, so one bad channel does not leave the rest connected. Each failure is
     * logged and published as an error event, and one IOException is thrown at the end if any
     * failed. channelHandles is not cleared.
     */
    private void disconnectChannels() throws IOException {
        boolean error = false;
        for (MM_API_CH_ID id : channelHandles.keySet()) {
            Integer cHandle = channelHandles.get(id);
            // preConnectedChannels is keyed by the integer ID, hence id.getID() rather than the
            // enum key.
            if (cHandle != null && !preConnectedChannels.containsKey(id.getID())) {
                try {
                    jmm.JMMDisconnectChannel(cHandle.intValue());
                } catch (MeasurementException ex) {
                    MeasurementErrorEventImpl errorEvent =
                            MeasurementErrorEventImpl.createFrom(ex);
                    publishEvent(errorEvent);
                    LOG.error("Error disconnecting channel " + cHandle, ex);
                    error = true;
                } catch (Exception e) {
                    LOG.error("Error disconecting channel " + cHandle, e);
                    ErrorEventImpl errorEvent = ErrorEventImpl.createFrom(e);
                    publishEvent(errorEvent);
                    error = true;
                }
            }
        }
        if (error) {
            throw new IOException("Error while Disconnecting Channels "
                            + "- see ERROR log");
        }
    }

    /**
     * Reads and discards data from the current MX run until JMMReadMX fails. Error code 1342181381
     * ends it with true and 1342181380 with false; any other MeasurementException is rethrown.
     * Both callers cancel the run before calling it.
     */
    private boolean flushBuffer() throws MeasurementException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Beginning flush buffer operation.");
        }
        try {
            // The loop has no exit of its own; only an exception from JMMReadMX ends it.
            while (true) {
                final long before = System.currentTimeMillis();
                jmm.JMMReadMX(mxHandle, READMX_TIMEOUT_SECS,
                                   actualBufferSize);
                final long after = System.currentTimeMillis();

                // log a read that takes longer than MAX_JMMREADMX_DURATION_MILLISECOND
                if ((after - before) > MAX_JMMREADMX_DURATION_MILLISECOND) {
                    if (LOG.isInfoEnabled()) {
                        LOG.info(new StringBuilder()
                                .append("Slow JMMReadMx is encountered; time taken = ")
                                .append((after - before))
                                .append(" milliseconds. Bosch VCMM JNI used is ")
                                .append(JNI_VERSION)
                                .toString());
                    }
                }
            }
        } catch (MeasurementException e) {
            if (e.getErrorCode() == 1342181381) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Exiting flushBuffer after receiving "
                                    + "cancel");
                }
                return (true);
            }
            if (e.getErrorCode() == 1342181380) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Exiting flushBuffer without "
                                    + "receinving a cancel");
                }
                return (false);
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Exiting flushBuffer with an error."
                                + " Message: " + e.getMessage());
            }
            throw e;
        }
    }

    /**
     * @param tType the trigger type, may be one of the following 'super-type':
     *              TRIGGER_TYPE.TT_GREATER_THAN     or
     *              TRIGGER_TYPE.TT_LESS_THAN        or
     *              TRIGGER_TYPE.TT_ENVELOPE         or
     *              TRIGGER_TYPE.TT_ENVELOPE_INSIDE
     *              also note that this method can only be called with the
     *              same channel that the original trigger of this type was
     *              initially set  on.
     * @param minThreshold the min threshold (null if not needed as per above)
     * @param maxThreshold the max threshold (null if not needed as per above)
     * @param chHandle channel handle - must be the same as initially set by the
     *                 initial definition call
     * @throws IOException if the trigger could not be updated
     */
    public void updateVCMMTrigger(final TRIGGER_TYPE tType,
                    final Long minThreshold, final Long maxThreshold,
                                         final int chHandle)
                         throws IOException {
        // Only the thresholds and channel can change: the type must equal the one last armed, and
        // currentUpdateConf must have been set by setInitialVCMMTrigger. This method takes no lock
        // and checks no state.
        if (tType != currentTriggerType) {
            throw new UnsupportedOperationException("updateVCMMTrigger "
                            + "cannot be used to change a trigger type");
        }
        // Edits the stored configuration in place before the ioctl, so the new levels stay in
        // currentUpdateConf even if the update fails.
        setTriggerLevels(currentUpdateConf, tType, minThreshold, maxThreshold,
                                  chHandle);
        MmApiIOCTLItem updateConfItem = new MmApiIOCTLItem();
        updateConfItem.setIoctlType(
                JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_TRIG_UPDT_2);
        updateConfItem.setIoctlValue(currentUpdateConf);
        // trigger update
        try {
            jmm.JMMIOCTL(-1, 1610620932L, updateConfItem);
        } catch (MeasurementException e) {

            translateMeasurementException("Unable to update trigger", e);
        }
    }

    /**
     * @param tType the trigger type, may be one of the following 'super-type':
     *              JMmApiConstants.TRIGGER_TYPE.TT_GREATER_THAN     or
     *              JMmApiConstants.TRIGGER_TYPE.TT_LESS_THAN        or
     *              JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE                    or
     *              JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE_INSIDE 
     * @param minThreshold the min threshold (null if not needed as per above)
     * @param maxThreshold the max threshold (null if not needed as per above)
     * @param channelHandle handle of the channel the trigger is set on
     * @throws MeasurementException if a VDI error occured
     */
    private void setInitialVCMMTrigger(final TRIGGER_TYPE tType,
            final Long minThreshold, final Long maxThreshold,
            final Long channelHandle)
                         throws MeasurementException {
        // The lock is reentrant; start and resumeMX already hold it when they reach here through
        // initializeTriggerSettings.
        startStopLock.lock();
        try {
            // Accepted only when the state is neither RUNNING nor STOPPED, so start on a STOPPED
            // source fails here when a trigger is configured. These checks throw RuntimeException,
            // not the declared MeasurementException.
            if (state == State.RUNNING) {
                throw new RuntimeException("Cannot set triggers "
                                + "while MX acquisition is running");
            }
            if (state == State.STOPPED) {
                throw new RuntimeException("Cannot set triggers "
                                + "on a stopped state");
            }

            TriggerInitConf_2 triggerInitConf = new TriggerInitConf_2();
            TriggerUpdtConf_2 updateConf = new TriggerUpdtConf_2();
            updateConf.setChannelHandle_A(channelHandle);
            updateConf.setChannelHandle_B(MM_API_CH_ID.MM_CH_NULL.getID());
            // All thresholds start at zero; setTriggerLevels then fills only those the trigger
            // type uses.
            updateConf.setHiThrs(0L);
            updateConf.setLoThrs(0L);
            updateConf.setnTthrs(BigInteger.ZERO);
            updateConf.setMaxThrs(0L);
            updateConf.setMinThrs(0L);
            updateConf.setVariation(SENSITIVITY.ST_HIGH);
            updateConf.setHoldoffPrimaryValue(BigInteger.ZERO);
            updateConf.setHoldoffSecondaryValue(BigInteger.ZERO);
            updateConf.setPostPrimaryValue(postTriggerNanoSeconds);
            updateConf.setPostSecondaryValue(BigInteger.ZERO);
            updateConf.setAutoInitialValue(BigInteger.ZERO);
            updateConf.setAutoRepeatValue(BigInteger.ZERO);
            updateConf
                         .setTrig_ch_combination(TRIGGER_COMBINATION.TC_CH_A_ONLY);
            setTriggerLevels(updateConf, tType, minThreshold, maxThreshold,
                                  channelHandle.intValue());

            triggerInitConf.setPrimary(tType);
            triggerInitConf.setSecondary(TRIGGER_TYPE.TT_DISABLED);

            triggerInitConf.setDynamic(updateConf);
            triggerInitConf.setMode(TRIGGER_MODE.TM_NORMAL);

            MmApiIOCTLItem setTriggerItem = new MmApiIOCTLItem();
            setTriggerItem.setIoctlType(
                        JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_TRIG_INIT_2);
            setTriggerItem.setIoctlValue(triggerInitConf);
            // trigger initialization
            jmm.JMMIOCTL(-1, 1610620931L,
                                                            setTriggerItem);

            // Stored only after the ioctl succeeds, so a failed initialization keeps the previous
            // type and settings for updateVCMMTrigger.
            currentUpdateConf = updateConf;
            currentTriggerType = tType;
        } finally {
            startStopLock.unlock();
        }
    }

    public JMmApiConstants.TRIGGER_TYPE getCurrentTriggerType() {
        return (currentTriggerType);
    }

    /**
     * Writes the channel handle and the thresholds for tType into triggUpdate. Greater-than types
     * store minThreshold as MaxThrs, less-than types store maxThreshold as MinThrs, and envelope
     * types store both. Any other type, including TT_DISABLED, throws
     * UnsupportedOperationException after the channel handle has already been written.
     */
    private void setTriggerLevels(final TriggerUpdtConf_2 triggUpdate,
                    final TRIGGER_TYPE tType, final Long minThreshold,
                                        final Long maxThreshold,
                                        final int chHandle) {
        triggUpdate.setChannelHandle_A(chHandle);
        switch (tType) {
        case TT_GREATER_THAN:
        case TT_GREATER_THAN_TRANS:
            triggUpdate.setMaxThrs(minThreshold);
            break;
        case TT_LESS_THAN:
        case TT_LESS_THAN_TRANS:
            triggUpdate.setMinThrs(maxThreshold);
            break;
        case TT_ENVELOPE:
        case TT_ENVELOPE_TRANS:
        case TT_ENVELOPE_INSIDE:
        case TT_ENVELOPE_INSIDE_TRANS:
            triggUpdate.setMaxThrs(maxThreshold);
            triggUpdate.setMinThrs(minThreshold);
            break;
        default:
            // We should not be getting a SW trigger here. but throwing an
            // exception just in case.
            throw new UnsupportedOperationException("Illegal trigger type "
                            + "requested");
        }
    }

    /**
     * Returns null for a channel ID that connectChannel has not stored.
     */
    public Integer getChannelHandleforChID(final MM_API_CH_ID chID) {
        return channelHandles.get(chID);
    }

 // Auto upload single buffer VCMM capture to a specified file
    public void uploadVcmmCapture(final String uploadPath)
            throws IOException {
        // Holds the lock across the pause, upload and resume, so doNextRequest, stop and trigger
        // setup wait; pauseMX and resumeMX re-enter it on the same thread. The source must be
        // RUNNING, or pauseMX throws.
        startStopLock.lock();
        try {
              pauseMX();
                // This first call with zero IDs and an empty path is used only for the buffer size
                // and ID range it returns, which the upload call then requests.
                MmReadSyncMXData readSyncMXData = jmm.JMMReadSyncMX(0L, 0L, 0L,
                                null, "");
         long bufferSize = readSyncMXData.getBufferSize();
         long startID = readSyncMXData.getStartID();
         long endID = readSyncMXData.getEndID();
                // The flag is set before the upload starts, so that an upload that ends at once
                // is not missed. The method waits, while still holding the lock, until
                // setVcmmUploadInProgress(false) is called from another thread. Only after that
                // does it resume.
                vcmmUploadInProgress = true;
         readSyncMXData = jmm.JMMReadSyncMX(startID, endID, bufferSize,
                            null, uploadPath);
                 // Busy-waits with Thread.yield and no timeout; setVcmmUploadInProgress takes no
                 // lock, which lets another thread end this wait.
                 while (vcmmUploadInProgress) {
                     Thread.yield();
                 }
                resumeMX();
        } catch (MeasurementException e) {
            // A MeasurementException after pauseMX skips resumeMX, leaving the source PAUSED and
            // the flag possibly still set.
            translateMeasurementException(
                                  "Failure starting streaming source.", e);
        } finally {
            startStopLock.unlock();
        }
    }
    /**
     * Writes the volatile flag without taking startStopLock, since uploadVcmmCapture holds that
     * lock while waiting for false.
     */
    public void setVcmmUploadInProgress(boolean uploadInProgress) {
        vcmmUploadInProgress = uploadInProgress;
    }
}
