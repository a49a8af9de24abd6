/*
 * Runs one data-acquisition session. startSession builds read sources for each ECU node, plus a
 * streaming measurement source with a VCMM event callback when measurement signals are configured,
 * and starts them all. Every event those sources produce comes back through publish. publish first
 * drains the non-realtime queue, then passes each event to the streams, the trigger manager, the
 * pre-trigger buffer and the live recordings while holding publishingLock. The state moves
 * NOT_STARTED, RUNNING, STOPPING, STOPPED under stateLock, and startStopLock keeps startSession,
 * stopSession and deallocate from overlapping. stopSession stops the sources, flushes queued
 * events, closes the buffer and recordings, and returns the pre-trigger buffer as a recording
 * together with the closed live recordings.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.bosch.vcmm.measurement.ICallback;
import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.BootstrapDeviceConnectionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.UnknownDeviceTypeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ProtocolFamily;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.CommsCoreImplPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByPeriodicIdentifier;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.fdt.runtime.dataAcquisition.core.Session;
import com.melbevan.fdt.runtime.dataAcquisition.core.SessionRecordingResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.MeasurementType;
import com.melbevan.fdt.runtime.dataAcquisition.core.config.ActiveConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.LiveRecording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.stream.Stream;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ActiveNode;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.NodeData;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.LiveRecordingOwner;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.NotRealtimeEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.PreRecordingBuffer;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.TriggerManager;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel.SharedChannelInformation;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.BaseDaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.EventFactory;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementTriggerDefinitionEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.MeasurementTriggerDefinitionEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.NotRealtimeEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.MeasurementStreamModeDAQSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.VCMMThresholds;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.gds.ReadDataByCommonIdentifierSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.iso14229.ReadDataByIdentifierSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.iso14229.ReadDataByPeriodicIdentifierSource;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util.ByteBufferDataOutput;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream.StreamHandler;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements both Session and DaqEventPublisher, so every source and trigger built in startSession
 * receives this instance and pushes its events back through publish.
 */
public class SessionImpl implements Session, DaqEventPublisher
{
    private final static Logger LOG = LoggerFactory.getLogger(SessionImpl.class);
    /**
     * Upper bound for stopSession's wait on the source job executor; when it runs out, stopSession
     * only logs and carries on closing.
     */
    private final static Time SESSION_STOP_TIMEOUT = new Time(10, TimeUnit.SECONDS);

    /**
     * publish accepts events in RUNNING and STOPPING, so events from sources that are still
     * shutting down are recorded. record, isLive and manual capture need RUNNING. createStream
     * rejects only STOPPED, so it works before the first start.
     */
    private enum State
    {
        NOT_STARTED,
        RUNNING,
        STOPPING,
        STOPPED
    }

    /**
     * Read under stateLock's read lock and changed only under its write lock.
     */
    private State state = State.NOT_STARTED;
    /**
     * Guards state; record and createStream take the write lock so that starting a recording or
     * stream cannot interleave with a state change.
     */
    private final ReadWriteLock stateLock = new ReentrantReadWriteLock();
    /**
     * Held for the whole of startSession, stopSession and deallocate, so a start, stop and file
     * release never run at the same time; it is not fair.
     */
    private final ReentrantLock startStopLock = new ReentrantLock(false);

    protected final ActiveConfigurationImpl config;
    protected final CoreImpl myCoreImpl;

    private final PreRecordingBuffer recordingBuffer;
    private final StreamHandler streamHandler;
    private final LiveRecordingOwner liveRecordings;
    /**
     * Recording made from the pre-trigger buffer at the last stop; it is closed again at the next
     * start and in deallocate.
     */
    private Recording preTrigRec = null;
    /**
     * Reentrant on purpose: publish, publishQueuedEvents and publishSingleEvent each take it and
     * call one another. It serialises use of messageBuffer and lastTimestamp.
     */
    private final ReentrantLock publishingLock = new ReentrantLock(false);
    /**
     * A new pool is created on every start and shut down at stop or after a failed start.
     */
    protected ScheduledExecutorService daqSourceJobExecutor = null;
    /**
     * Timestamp of the last realtime event, injected into non-realtime events that have none; it
     * stays -1 until the first realtime event arrives.
     */
    private long lastTimestamp = -1;
    /**
     * A single 8192-byte scratch buffer reused for every event's serialised form, which is why it
     * is only touched under publishingLock.
     */
    private final ByteBuffer messageBuffer = ByteBuffer.allocate(8192);
    /**
     * Filled lazily by resetTriggersToInitialArmedState; the other trigger calls fetch the manager
     * from config each time.
     */
    private TriggerManager triggers;
    /**
     * Holds events that do not come from the sources. Triggers and live recordings are given it,
     * and it is drained before every publish and again at stop.
     */
    private final NotRealtimeEventPublisher nonSourceQueue = new NotRealtimeEventPublisher();
    /**
     * Recordings started with a duration, keyed by name; the timer thread looks its recording up
     * by that name when the duration ends, and stopSession clears the map.
     */
    private final Map<String, LiveRecording> autoStopRecordings = new ConcurrentHashMap<String, LiveRecording>();

    /**
     * The same mask must be passed to JMMRegisterEvent and JMMUnregisterEvent so that
     * unregistering matches the registration.
     */
    private static final int VCMM_EVENT_MASK = 0x1F;
    /**
     * Stays null unless the session was started with measurement signals; the reference is kept
     * after stop.
     */
    private MeasurementStreamModeDAQSource streamingSource = null;

    //Adding a default VCMM recording name. It will be overridden if set.
    public static final String DEFAULT_VCMM_RECOFDINGNAME = "vcmmTriggerRecording";
    /**
     * Name given to the recording that the VCMM callback starts automatically;
     * setVCMMRecordingName replaces it.
     */
    private String vcmmRecordingName = DEFAULT_VCMM_RECOFDINGNAME;
    /**
     * When false, the callback still publishes trigger events but starts no recording and does not
     * disable triggers.
     */
    private boolean autoRecordOnTrigger = true;

    /**
     * Builds the pre-trigger buffer and the live recording owner on the same recording directory.
     * The owner also receives the buffer and the non-source queue. Any IOException from creating
     * them aborts construction.
     */
    public SessionImpl(ActiveConfigurationImpl configuration, CoreImpl coreImpl) throws IOException
    {
        this.config = configuration;
        this.myCoreImpl = coreImpl;
        this.recordingBuffer = new PreRecordingBuffer(this.config.getRecordingDirectory(),this.config.getBufferTime());
        this.streamHandler = new StreamHandler(this.config.getStreamBufferSize());
        this.liveRecordings = new LiveRecordingOwner(this.config.getRecordingDirectory(),this.recordingBuffer,this.nonSourceQueue,
                EventFactory.SINGLETON);
        this.liveRecordings.setRecordingExtension(this.config.getRecordingExtension());
    }

    public ActiveConfiguration getConfiguration()
    {
        return config;
    }

    public NotRealtimeEventPublisher getNonSourceQueue()
    {
        return nonSourceQueue;
    }

    /**
     * Stores the new time in the configuration as well as the buffer, so later starts and the
     * auto-recording's post-trigger calculation use it too.
     */
    public void resetPretriggerBuffer(Time time)  throws IOException
    {
        this.config.setBufferTime(time);
        this.recordingBuffer.setBufferTime(time);
        /**
         * Restart the VCMM buffer so that the new buffer time also applies there. This interrupts the data
         * temporarily.
         */
        if(streamingSource!=null)
        {
            streamingSource.pauseMX();
            streamingSource.resumeMX();
        }
    }

    /**
     * Discards buffered pre-trigger data without changing the configured buffer time.
     */
    public void clearPretriggerBuffer()  throws IOException
    {
        this.recordingBuffer.clearBuffer();
    }

    public void startSession()  throws IOException,ServiceResolutionException,DiagnosticServerException,VciDeviceException
    {
        // Collects only the sources whose start returned, so the rollback in the catch block stops
        // exactly those.
        List<BaseDaqSource> startedSources = new ArrayList<BaseDaqSource>();
        // Set only after JMMRegisterEvent returns, so the rollback unregisters the callback only
        // when it was actually registered.
        JMmApiInterface registeredJmm = null;
        this.startStopLock.lock();
        try
        {
            if(LOG.isDebugEnabled()) LOG.debug("Starting session");
            this.stateLock.writeLock().lock();
            try
            {
                // Both NOT_STARTED and STOPPED pass this check, so a session can be started again
                // after it was stopped.
                if(this.state==State.RUNNING || this.state==State.STOPPING)
                {
                    throw new IllegalStateException("Already running");
                }
                this.state = State.RUNNING;
            }
            finally
            {
                this.stateLock.writeLock().unlock();
            }
            // The buffer is opened before any source starts, so the first published events have
            // somewhere to go.
            this.recordingBuffer.open();
            // The pre-trigger recording kept from the previous stop is closed before its buffer is
            // reused.
            if(this.preTrigRec!=null)
            {
                this.preTrigRec.close();
            }
            // Triggers get this session as their publisher and the non-source queue for the events
            // they emit.
            this.config.startTriggers(this, this.nonSourceQueue);
            // One pool thread per packet node, plus one when a streaming source will exist, and at
            // least one. For example, two packet nodes with measurement signals give 3 threads; no
            // packet nodes and no signals give 1.
            int threadcount = this.config.getPacketNodeCount() ;
            if(this.config.hasMeasurementSignals())
            {
                threadcount++;
            }
            this.daqSourceJobExecutor = Executors.newScheduledThreadPool(Math.max(threadcount,1));
            for(Long ecuId : this.config.getNodeIDs())
            {
                // Each node gets its own service factory, runtime node state and static node data.
                ServiceFactory factory = this.myCoreImpl.getServiceFactory(ecuId);
                ActiveNode nodeCfg = this.config.getActiveState(ecuId);
                NodeData nodeData = this.config.getECUData(ecuId);
                // split the node's dids into plain dids and dynamic packets
                List<Did> dids = new ArrayList<Did>();
                List<DynamicDid> packets = new ArrayList<DynamicDid>();
                for (Did did: nodeData.getDids())  {
                    if (did instanceof DynamicDid) {
                        packets.add((DynamicDid)did);
                    } else {
                        dids.add(did);
                    }
                }
                // The protocol family decides whether plain dids are read by identifier or by
                // common identifier; both sources run on the factory's own async executor, not on
                // daqSourceJobExecutor.
                if(!dids.isEmpty()) {
                    if(factory.getProtocol().isMemberOf(ProtocolFamily.GGDS))
                    {
                        ReadDataByIdentifier readDataById = factory.getService(ReadDataByIdentifier.class);
                        readDataById.setMultipleResponsesExpected(false);
                        // A configured maximum of 0 means use the service's own limit. For
                        // example, config 0 with a service limit of 10 gives 10 dids per request,
                        // while config 4 gives 4.
                        int maxDid = this.config.getMaxDid(ecuId);
                        maxDid = maxDid == 0 ? readDataById.getMaximumDidsPerRequest() : this.config.getMaxDid(ecuId);
                        ReadDataByIdentifierSource
                            shoveler = new ReadDataByIdentifierSource(((AbstractServiceFactory) factory).getAsyncExecutor(),this, nodeCfg, readDataById, dids, this.config,maxDid);
                        nodeCfg.addSource(shoveler);
                    }
                    else
                    {
                        ReadDataByCommonId readDataByCommId = factory.getService(ReadDataByCommonId.class);
                         ReadDataByCommonIdentifierSource
                            shoveler = new ReadDataByCommonIdentifierSource(((AbstractServiceFactory) factory).getAsyncExecutor(),this, nodeCfg, readDataByCommId, dids, this.config);
                        nodeCfg.addSource(shoveler);
                    }
                }
                if(!packets.isEmpty()) {
                    // Dynamic packets are read periodically at the node rate on
                    // daqSourceJobExecutor, which is why the pool was sized from the packet node
                    // count.
                    ReadDataByPeriodicIdentifier readDataByPeriodicId = factory.getService(ReadDataByPeriodicIdentifier.class);
                    ReadDataByPeriodicIdentifierSource shoveler = new ReadDataByPeriodicIdentifierSource(this.daqSourceJobExecutor,this, nodeCfg, readDataByPeriodicId, nodeData.getRate(), packets,this.config,
                            this.config.getStreamBufferSize(), this.config.getRapidDataTimeout());
                    nodeCfg.addSource(shoveler);
                }
            }

            if(this.config.hasMeasurementSignals())
            {
                // check for consistency
                SharedChannelInformation sharedInfo = SharedChannelInformation.createSharedInfoFromSignals(this.config.getMeasurementSignalList());
                // The consistency check comes before any device registration, so failing here
                // leaves nothing on the device to undo.
                if (!sharedInfo.isConsistent()) {
                    throw new IOException("Inconsistent definition of VCMM signals");
                }
                /** registering call back for capturing VCMM events */
                DeviceConnectionProvider dcp = this.myCoreImpl.getDeviceConnection();
                JMmApiInterface jmm = dcp.getConnection(JMmApiInterface.class);
                // The callback is registered before the streaming source is created and started,
                // so no early device event is missed; registeredJmm is set right after for the
                // rollback.
                jmm.JMMRegisterEvent(VCMM_EVENT_MASK, this.vcmmEventCallback);
                registeredJmm = jmm;
                // createStreamingSource needs daqSourceJobExecutor, which already exists at this
                // point.
                this.streamingSource = this.createStreamingSource();
                // Added to the configuration so that getAllSources includes it and the loop below
                // starts it with the node sources.
                this.config.addMeasurementSource(this.streamingSource);
            }
            // Sources are started one at a time; if one throws, the ones started before it are
            // stopped in the catch block.
            for(BaseDaqSource source : this.config.getAllSources())
            {
                source.start();
                startedSources.add(source);
            }
            if(LOG.isDebugEnabled())LOG.debug("Session started");
        }
        catch(Exception e)
        {
            // State goes to STOPPING while the rollback runs, so events that started sources
            // publish meanwhile are still accepted, and only then to STOPPED.
            this.stateLock.writeLock().lock();
            try
            {
                this.state = State.STOPPING;
            }
            finally
            {
                this.stateLock.writeLock().unlock();
            }
            LOG.error("Exception thrown in startSession",e);

            for(BaseDaqSource source : startedSources)
            {
                try{
                    source.stop();
                }catch(Exception ex){
                    // The type name is used only to make the log line say which kind of source
                    // failed to stop; the rollback carries on with the next source.
                    String sourceTypeName = "";
                    if(source instanceof MeasurementStreamModeDAQSource )
                    {
                        sourceTypeName = "Measurement Source";
                    }
                    else if(source instanceof ReadDataByCommonIdentifierSource )
                    {
                        sourceTypeName = "ReadDataByCommonIDSource";
                    }
                    else if(source instanceof ReadDataByPeriodicIdentifierSource )
                    {
                        sourceTypeName = "ReadDataByPeriodicIdentifierSource";
                    }
                    else if(source instanceof ReadDataByIdentifierSource )
                    {
                        sourceTypeName = "ReadDataByIdentifierSource";
                    }
                    else
                    {
                        sourceTypeName = "Unknown source";
                    }
                    LOG.error("Unable to stop source after failed start session. " + sourceTypeName);
                }
            }
            if(registeredJmm != null)
            {
                try
                {
                    registeredJmm.JMMUnregisterEvent(VCMM_EVENT_MASK, this.vcmmEventCallback);
                }
                catch(Exception ex)
                {
                    if(LOG.isDebugEnabled()) LOG.debug("Exception:",ex);
                }
            }
            // The pool is shut down without waiting here, unlike stopSession, which waits up to
            // SESSION_STOP_TIMEOUT.
            if(this.daqSourceJobExecutor != null) this.daqSourceJobExecutor.shutdown();

            this.stateLock.writeLock().lock();
            try
            {
                this.state = State.STOPPED;
            }
            finally
            {
                this.stateLock.writeLock().unlock();
            }
            // Exceptions of the declared checked types are rethrown unchanged; anything else,
            // runtime exceptions included, is wrapped in an IOException with the original as its
            // cause.
            if(e instanceof IOException)
            {
                throw (IOException)e;
            }
            else if(e instanceof ServiceResolutionException)
            {
                throw (ServiceResolutionException)e;
            }
            else if(e instanceof DiagnosticServerException)
            {
                throw (DiagnosticServerException)e;
            }
            else if(e instanceof VciDeviceException)
            {
                throw (VciDeviceException)e;
            }
            else
            {
                throw new IOException("Exception occurred while starting session",e);
            }
        }
        finally
        {
            this.startStopLock.unlock();
        }
    }

    /**
     * Wraps the two device-connection failures in an IOException that carries only their message,
     * so startSession's rollback and rethrow treat them like any other I/O failure.
     */
    private MeasurementStreamModeDAQSource createStreamingSource() throws IOException
    {
        try
        {
            return new MeasurementStreamModeDAQSource(
                    daqSourceJobExecutor, this, this.config, this.config, myCoreImpl);
        }
        catch(UnknownDeviceTypeException e)
        {
            throw new IOException("Unable to start measurement source.  Error Messsage: " + e.getMessage());
        }
        catch(BootstrapDeviceConnectionException e)
        {
            throw new IOException("Unable to start measurement source.  Error Messsage: " + e.getMessage());
        }
    }

    /**
     * Set only when the callback itself disabled triggers for a capture, so the matching end event
     * re-enables triggers only in that case.
     */
    private boolean triggerDisabledDuringCapture = false;

    /**
     * Called by the JMm API for each registered event. It publishes the event with a corrected
     * timestamp, then handles the automatic recording and the upload-progress flag.
     */
    final ICallback vcmmEventCallback = new ICallback()
    {
		// Corrects the raw callback timestamp into the long value stored in published events,
		// using the plugin's shared overflow manager together with the timestamp source below.
		TimestampUs32Overflow64 timestampOverflowManager = CommsCoreImplPlugin.getTimestampOverflowManager();
        CommsTimestampSource commsTimestampSource = CommsTimestampSource.getMMTimestampSource(5);

        public void callBackFunction(long uiTimestamp, long uiEventType, long uiSubEventType, long uiExtraInfo)
        {
			// A zero timestamp is not published, but the upload-progress flag is still updated so
			// it does not stall on such events.
			if (uiTimestamp == 0)
			{
                LOG.info("Skipped VCMM event in DAQ as the timestamp is zero!! ; "
                        + " uiEventType :" + uiEventType
                        + ", uiSubEventType :" + uiSubEventType);
                updateVcmmUploadProgress(uiEventType, uiSubEventType);
				return;
			}

			long timestamp64 = timestampOverflowManager.getCorrectedTimestamp(uiTimestamp,commsTimestampSource);
            MeasurementEventImpl evt = new MeasurementEventImpl(timestamp64, uiEventType, uiSubEventType, uiExtraInfo);
            // A failed publish is logged and not rethrown; publish throws IOException outside
            // RUNNING and STOPPING, and the capture handling below still runs.
            try
            {
                SessionImpl.this.publish(evt);
            }
            catch(Exception ex)
            {
                LOG.error("Cannot publish VCMM event. " + ex.getMessage(),ex);
            }
            try
            {
                // With event type 4, sub-type 1 and auto-recording on, triggers are disabled and a
                // timed recording is started. The post-trigger time is the capture time minus the
                // buffer time, floored at zero. For example, 10 s capture with a 3 s buffer gives
                // 7 s; 2 s capture with a 3 s buffer gives 0.
                if(uiEventType == 4 && uiSubEventType == 1 && SessionImpl.this.autoRecordOnTrigger)
                {
                    SessionImpl.this.config.getTriggerManager().setTriggerEnabled(false);
                    SessionImpl.this.triggerDisabledDuringCapture = true;
                    long captureTimeNanoseconds = SessionImpl.this.config.getMeasurementCaptureTime().to(TimeUnits.Time_ns).getValue().longValue();
                    long preTriggerNanoseconds = SessionImpl.this.config.getBufferTime().getAmountAs(TimeUnit.NANOSECONDS);
                    long postTriggerNanoseconds = Math.max(captureTimeNanoseconds - preTriggerNanoseconds,0);
                    Time postTriggerTime = new Time(postTriggerNanoseconds,TimeUnit.NANOSECONDS);
                    /**
                     * Starts a live recording that is stopped automatically once the post-trigger part of the
                     * capture time defined in the measurement configuration has passed.
                     */
                    SessionImpl.this.record(SessionImpl.this.vcmmRecordingName, null, postTriggerTime);
                }
                // Type 4, sub-type 2 re-enables triggers only if the type 4, sub-type 1 branch
                // above disabled them.
                if(SessionImpl.this.triggerDisabledDuringCapture && uiEventType == 4 && uiSubEventType == 2)
                {
                    SessionImpl.this.config.getTriggerManager().setTriggerEnabled(true);
                    SessionImpl.this.triggerDisabledDuringCapture = false;
                }

                updateVcmmUploadProgress(uiEventType, uiSubEventType);

            }
            catch(Exception ex)
            {
                // A failure to start the recording or switch triggers is only logged at debug
                // level, so the device callback never sees an exception.
                if(LOG.isDebugEnabled())LOG.debug("Unable to start a recording.  Message: " + ex.getMessage());
            }
        }

        // Sub-type 3 of type 4 sets the flag and sub-type 4 clears it; any other event leaves it
        // unchanged.
        private void updateVcmmUploadProgress(long uiEventType,
                long uiSubEventType)
        {
            // track on the streaming source whether a VCMM upload is in progress
            if(uiEventType == 4)
            {
                if(uiSubEventType == 3)
                {
                    SessionImpl.this.streamingSource.setVcmmUploadInProgress(true);
                    
                }
                else if(uiSubEventType == 4)
                {
                    SessionImpl.this.streamingSource.setVcmmUploadInProgress(false);
                }
            }
        }
    };
    /**
     * Order matters here. Sources stop first, then the pool is drained, the callback unregistered
     * and the queue flushed, and only then are the buffer and recordings closed. Closing earlier
     * would drop the last events. The pre-trigger recording is built last, from the closed buffer.
     */
    public SessionRecordingResult stopSession()  throws IOException
    {
        this.startStopLock.lock();
        try
        {
            // These flags let the finally block close the buffer and recordings only when the
            // normal path did not get that far. That includes the case where the state check below
            // throws.
            boolean bufferShutDown = false;
            boolean recordingsStopped = false;

            final SessionResultImpl result;
            try
            {
                if(LOG.isDebugEnabled()) LOG.debug("Stopping session...");
                this.stateLock.writeLock().lock();
                try
                {
                    // Only a running session can be stopped; otherwise an IOException is thrown
                    // and the state stays as it was.
                    if(this.state!=State.RUNNING)
                    {
                        throw new IOException("Failed to stop session.  Session is not running");
                    }
                    this.state = State.STOPPING;
                }
                finally
                {
                    this.stateLock.writeLock().unlock();
                }
                // An IOException from one source is logged so the remaining sources still stop;
                // other exception types leave the loop.
                for(BaseDaqSource source : this.config.getAllSources())
                {
                    try
                    {
                        source.stop();
                    }
                    catch(IOException e)
                    {
                        LOG.error("IOException: ",e);
                    }
                }
                if(this.daqSourceJobExecutor != null) this.daqSourceJobExecutor.shutdown();
                try
                {
                    // Waits up to 10 seconds for periodic jobs to finish so none of them publishes
                    // after the buffer closes.
                    boolean stopped = this.daqSourceJobExecutor.awaitTermination(SESSION_STOP_TIMEOUT.getAmount(), SESSION_STOP_TIMEOUT.getUnit());
                    if(!stopped)
                    {
                        LOG.error("Timeout waiting for packet job executor to terminate");
                    }
                }
                catch(InterruptedException e)
                {
                    LOG.error("InterruptedException: ",e);
                }
                // Unregistration failures are only logged at debug level, so closing continues.
                if(this.config.hasMeasurementSignals())
                {
                    try
                    {
                        DeviceConnectionProvider dcp = this.myCoreImpl.getDeviceConnection();
                        JMmApiInterface jmm = dcp.getConnection(JMmApiInterface.class);
                        if(jmm != null)
                        {
                            jmm.JMMUnregisterEvent(VCMM_EVENT_MASK, this.vcmmEventCallback);
                        }
                    }
                    catch(Exception ex)
                    {
                        if(LOG.isDebugEnabled()) LOG.debug("Exception:",ex);
                    }
                }

                // Events still queued are written while the state is STOPPING, before the buffer
                // and recordings close.
                this.publishQueuedEvents();
                // Metadata events are cleared so the next session does not inherit them.
                this.clearMetaDataEvents();
                // A pending timer thread then finds no entry, or it returns early because the
                // session is no longer RUNNING.
                this.autoStopRecordings.clear();
                this.recordingBuffer.close();
                bufferShutDown = true;
                this.liveRecordings.closeRecordings();
                recordingsStopped = true;

                for(Long ecuId : this.config.getNodeIDs())
                {
                    ActiveNode nodeCfg = this.config.getActiveState(ecuId);

                    nodeCfg.closeAllSources();
                }

                // The pre-trigger buffer is read back as a recording only after it was closed
                // above; the previous preTrigRec was closed at start.
                this.preTrigRec = this.recordingBuffer.asRecording(this.config);
                this.stateLock.writeLock().lock();
                try
                {
                    this.state = State.STOPPED;
                }
                finally
                {
                    this.stateLock.writeLock().unlock();
                }
                if(LOG.isDebugEnabled()) LOG.debug("Session stopped");

                // The result pairs the pre-trigger recording with the recordings closed during
                // this stop.
                result = new SessionResultImpl(this.preTrigRec, this.liveRecordings.getClosedRecordings());
            }
            finally
            {
                if(!bufferShutDown)
                {
                    try
                    {
                        this.recordingBuffer.close();
                    }
                    catch(Exception e)
                    {
                        String err = "Exception closing pretrigger: " + e.getMessage();
                        LOG.error(err,e);
                    }
                }
                if(!recordingsStopped)
                {
                    try
                    {
                        this.liveRecordings.closeRecordings();
                    }
                    catch(Exception e)
                    {
                        String err = "Exception closing recordings: " + e.getMessage();
                        LOG.error(err,e);
                    }
                }
            }
            return result;

        }
        finally
        {
            this.startStopLock.unlock();
        }
    }
    /**
     * True only in RUNNING; STOPPING counts as not live, although publish still accepts events
     * then.
     */
    public boolean isLive()
    {
        this.stateLock.readLock().lock();
        try
        {
            return this.state==State.RUNNING;
        }
        finally
        {
            this.stateLock.readLock().unlock();
        }
    }

	public boolean isStopping() {
        this.stateLock.readLock().lock();
        try {
            return this.state==State.STOPPING;
        } finally {
            this.stateLock.readLock().unlock();
        }
	}

	/**
	 * Takes the write lock so no stop can complete between the state check and creating the
	 * stream.
	 */
	public Stream createStream()
    {
        this.stateLock.writeLock().lock();
        try
        {
            if(this.state == State.STOPPED)
            {
                throw new IllegalStateException("Recording stopped");
            }
            return this.streamHandler.createStream();
        }
        finally
        {
            this.stateLock.writeLock().unlock();
        }
    }

    /**
     * Releases the pre-trigger and recording files without changing the state; each failure is
     * logged so the other close is still attempted.
     */
    public void deallocate()
    {
        this.startStopLock.lock();
        try
        {
            this.stateLock.writeLock().lock();
            try
            {
                try
                {
                    if(this.preTrigRec!=null)
                    {
                        this.preTrigRec.close();
                    }
                }
                catch(IOException e)
                {
                    LOG.error("Exception caught when closing preTriggerRecording buffer file",e);
                }
                try
                {
                    this.liveRecordings.closeAllAssociatedFiles();
                }
                catch(IOException e)
                {
                    LOG.error("Exception caught when closing recording files",e);
                }
            }
            finally
            {
                this.stateLock.writeLock().unlock();
            }
        }
        finally
        {
            this.startStopLock.unlock();
        }
    }

    /**
     * A recording can only start while RUNNING, and the check and the start happen under the same
     * write lock.
     */
    @Override
    public LiveRecording record(String name,Long timestamp) throws IOException
    {
        if(LOG.isDebugEnabled()) LOG.debug("record: name=" + name + ", timestamp=" + timestamp);
        this.stateLock.writeLock().lock();
        try
        {
            if(this.state != State.RUNNING) throw new IOException("Cannot start a recording when session is NOT running");
            return this.liveRecordings.record(this.config,name,timestamp);
        }
        finally
        {
            this.stateLock.writeLock().unlock();
        }
    }

    /**
     * Registers the recording in autoStopRecordings before starting its timer thread, so the
     * thread's lookup by name finds it. A null recording from the owner starts no timer.
     */
    public LiveRecording record(final String name,Long timestamp,final Time duration) throws IOException
    {
        if(LOG.isDebugEnabled()) LOG.debug("record: " + name + ", duration=" + duration + ", timestamp=" + timestamp);
        this.stateLock.writeLock().lock();
        try
        {
            LiveRecording liveRecording = this.liveRecordings.record(this.config,name,timestamp);
            if(liveRecording != null)
            {
                this.autoStopRecordings.put(name, liveRecording);
                // One plain thread per timed recording; it only sleeps and then stops the
                // recording, and its exceptions are logged.
                Thread runner = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            handlePause(name,duration);
                        }
                        catch(Exception e)
                        {
                            LOG.error("Exception when auto stop recording: ",e);
                        }
                    }
                };
                runner.start();
            }
            return liveRecording;
        }
        finally
        {
            this.stateLock.writeLock().unlock();
        }
    }

    /**
     * Sleeps for the duration, truncated to milliseconds (7 s gives 7000 ms). If the session is
     * still RUNNING, it stops the named recording when it is still live, then removes the entry.
     */
    private void handlePause(String name, Time duration) throws Exception
    {
        Thread.sleep(duration.getAmountAs(TimeUnit.MILLISECONDS));
        stateLock.readLock().lock();
        try
        {
            if (state != State.RUNNING)
            {
                if(LOG.isDebugEnabled()) LOG.debug("Session is not running. The auto stop recording is already stopped.");
                return;
            }
        }
        finally
        {
            stateLock.readLock().unlock();
        }
        // The recording is looked up by name rather than captured, so an entry that stopSession
        // has since cleared yields null and nothing is stopped.
        LiveRecording liveRecording = this.autoStopRecordings.get(name);
        if(liveRecording!= null && liveRecording.isLive())
        {
            liveRecording.stop();
        }
        this.autoStopRecordings.remove(name);
    }

    @Override
    public LiveRecording getLiveRecording(String name)
    {
        return this.getLiveRecordings().get(name);
    }

    /**
     * Returned straight from the live recording owner.
     */
    public Map<String,LiveRecording> getLiveRecordings()
    {
        return this.liveRecordings.getLiveRecordings();
    }

    /**
     * Loads all recordings known for the configuration, while getRecordingsFromCurrentSession
     * returns only those closed in this session.
     */
    public List<Recording> getRecordings() throws IOException
    {
        return this.liveRecordings.getAllRecordings(this.config);
    }

    public List<Recording> getRecordingsFromCurrentSession() throws IOException
    {
        return this.liveRecordings.getClosedRecordings();
    }

    /**
     * The state check releases the read lock before taking publishingLock. Queued non-realtime
     * events are published first, so in every output they come before this event.
     */
    @Override
    public void publish(DaqEvent evt) throws IOException
    {
        this.stateLock.readLock().lock();
        try
        {
            if(this.state!=State.RUNNING && this.state != State.STOPPING)
            {
                throw new IOException("Session not running");
            }
        }
        finally
        {
            this.stateLock.readLock().unlock();
        }
        this.publishingLock.lock();
        try
        {
            this.publishQueuedEvents();
            this.publishSingleEvent(evt);
        }
        finally
        {
            this.publishingLock.unlock();
        }
    }

    /**
     * The whole array is published under one hold of publishingLock, so no other publisher's
     * events land between its elements.
     */
    @Override
    public void publish(DaqEvent[] events) throws IOException
    {
        this.stateLock.readLock().lock();
        try
        {
            if(this.state!=State.RUNNING && this.state != State.STOPPING)
            {
                throw new IOException("Session not running");
            }
        }
        finally
        {
            this.stateLock.readLock().unlock();
        }
        this.publishingLock.lock();
        try
        {
            this.publishQueuedEvents();
            for(DaqEvent evt : events)
            {
                this.publishSingleEvent(evt);
            }
        }
        finally
        {
            this.publishingLock.unlock();
        }
    }

    /**
     * Drains the queue fully, including events added while draining, since it loops until the
     * queue is empty.
     */
    private void publishQueuedEvents() throws IOException
    {
        this.publishingLock.lock();
        try
        {
            Queue<DaqEvent> queue = this.nonSourceQueue.getQueue();
            while(!queue.isEmpty())
            {
                DaqEvent queuedEvent = queue.remove();
                this.publishSingleEvent(queuedEvent);
            }
        }
        finally
        {
            this.publishingLock.unlock();
        }
    }

    /**
     * For each event, in order: inject a timestamp if needed, feed the streams, feed the trigger
     * manager, then write to the buffer and the recordings. For example, a realtime event at 1000
     * sets lastTimestamp to 1000, and a later queued non-realtime event without a timestamp gets
     * 1000. Before any realtime event it gets -1.
     */
    private void publishSingleEvent(DaqEvent evt) throws IOException
    {
        this.publishingLock.lock();
        try
        {
            if(evt==null) return;
            if (evt instanceof NotRealtimeEvent)
            {
                NotRealtimeEvent nrt = (NotRealtimeEvent) evt;

                if (!nrt.isTimestampSet()) nrt.injectTimestamp(this.lastTimestamp);
            }
            else
            {
                this.lastTimestamp = evt.getTimestamp();
            }
            long timestamp = evt.getTimestamp();
            EventType type = evt.getType();
            this.streamHandler.onDaqEvent(evt);
            // Triggers see the event after the streams and before it is written to the buffer and
            // recordings.
            this.config.getTriggerManager().onDaqEvent(evt);
            if(evt instanceof BaseDaqEvent)
            {
                BaseDaqEvent eventImpl = (BaseDaqEvent)evt;
                // The buffer is cleared before each serialisation so that no leftover bytes from
                // an earlier event are written.
                this.messageBuffer.clear();

                ByteBufferDataOutput output = new ByteBufferDataOutput(this.messageBuffer);
                eventImpl.write(output);

                // skip the pre-trigger buffer when it has zero length
                if(!this.recordingBuffer.isZeroLengh()){
                    // flip turns the serialised bytes into the readable range for the buffer
                    // write.
                    this.messageBuffer.flip();
                    this.recordingBuffer.writeEvent(timestamp,type,this.messageBuffer);
                }

                // When the buffer write was skipped, this is the only flip. Otherwise it
                // re-exposes the same bytes only if writeEvent read the buffer up to its limit.
                this.messageBuffer.flip();
                this.liveRecordings.writeEvent(timestamp,type,this.messageBuffer);
            }
            else
            {
                LOG.error("Unable to publish event. Must be a subclass of BaseDaqEvent: " + evt);
            }
        }
        finally
        {
            this.publishingLock.unlock();
        }
    }

    @Override
    public void setTriggerEnabled(boolean enable)
    {
        if(LOG.isDebugEnabled())
        {
            if(enable)
            {
                LOG.debug("Resuming trigger processing");
            }
            else
            {
                LOG.debug("Disabling trigger processing");
            }
        }
        // Only the trigger manager in config is switched; the callback changes the same manager
        // around automatic captures.
        this.config.getTriggerManager().setTriggerEnabled(enable);
    }

    public boolean isTriggerEnabled()
    {
        return this.config.getTriggerManager().isTriggerEnabled();
    }

    /**
     * The manager is cached on first use, while the other trigger calls fetch it from config each
     * time.
     */
    public void resetTriggersToInitialArmedState()
    {
        // cache the trigger manager
        if(this.triggers == null) this.triggers = this.config.getTriggerManager();
        this.triggers.resetTriggersToInitialArmedState();
    }


    /**
     * The trigger is created with this session as its publisher, so its events go through publish.
     */
    public Trigger createTrigger(Condition c,boolean armed)
    {
        return this.config.getTriggerManager().createTrigger(c, armed, this);
    }
    public void removeLiveTrigger(Trigger trigger) throws IOException
    {
        this.config.getTriggerManager().removeTrigger(trigger,this);
    }

    /**
     * The rapid data timeout in milliseconds, cast to int.
     */
    @Deprecated
    public int getMessageHaltIntervalMillisec()
    {
        return (int) this.config.getRapidDataTimeout().getAmountAs(TimeUnit.MILLISECONDS);
    }

    /**
     * Stores the interval as the configuration's rapid data timeout; sources created at the next
     * start read it.
     */
    @Deprecated
    public void setMessageHaltIntervalMillisec(int interval)
    {
        this.config.setRapidDataTimeout(new Time(interval,TimeUnit.MILLISECONDS));
    }

    /**
     * Requests a capture through a device IOCTL while the session is live; device failures are
     * only logged at debug level, and only a session that is not live makes it throw.
     */
    @Override
    public void manualMeasurementCapture() throws IOException
    {
        if(isLive())
        {
            try
            {
                DeviceConnectionProvider dcp = this.myCoreImpl.getDeviceConnection();
                JMmApiInterface jmm = dcp.getConnection(JMmApiInterface.class);
                MmApiIOCTLItem triggerItem = new MmApiIOCTLItem();
                triggerItem.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_UNUM32);
                triggerItem.setIoctlValue(1);
                // IOCTL request for a manual trigger
                jmm.JMMIOCTL(-1, 1610620930L, triggerItem);
            }
            catch(Exception ex)
            {
                if(LOG.isDebugEnabled()) LOG.debug("Failure setting manual trigger.  Exception message: " + ex.getMessage());
            }
        }
        else
        {
            throw new IOException("A manual capture can only be set in a running state");
        }
    }

    /**
     * The configuration is updated even when the session is not live, so the next start uses the
     * new condition. When live, a trigger definition event is published and the device trigger is
     * updated. Same trigger type and channel: new thresholds are written in place. Otherwise the
     * measurement buffer is restarted. A null condition disables any active device trigger.
     */
    public void setMeasurementTrigger(RangeCondition condition) throws IOException
    {
        RangeCondition previousCondition = this.config.getVCMMTriggerCondition();
        this.config.setVCMMTriggerCondition(condition);
        if(isLive())
        {
            if(condition != null)
            {
                condition.getConverter().getSignal();
                if(condition.getConverter().getSignal().getType() != SignalType.MEASUREMENT)
                {
                    throw new IOException("setMeasurementTrigger requires a measurement signal");
                }

                if(streamingSource == null)
                {
                    throw new IOException("setMeasurementTrigger may only be called when there is a streaming source available.");
                }
                MeasurementSignal mSignal = (MeasurementSignal)condition.getConverter().getSignal();
                // The bounds are narrowed with intValue for the published event, while the
                // in-place device update below uses longValue.
                Integer intMin = condition.getMin()== null ? null : condition.getMin().intValue();
                Integer intMax = condition.getMax()== null ? null : condition.getMax().intValue();

                MeasurementTriggerDefinitionEvent triggerEvent = new MeasurementTriggerDefinitionEventImpl(intMin, intMax, mSignal.getChannelConfig().getMeasurementType(), mSignal.getChannelConfig().getChannelID());
                this.publish(triggerEvent);
                /**
                 * Check the Channel ID of the signal and VCMM buffer
                 */
                JMmApiConstants.MM_API_CH_ID chID = mSignal.getChannelConfig().getChannelID();

                // Computed thresholds are used unless the in-place path below replaces them with
                // the condition's own non-null bounds.
                VCMMThresholds thresholds = VCMMThresholds.createFromRangeCondition(condition);
                Long lowVal = thresholds.minThreshold;
                Long highVal = thresholds.maxThreshold;

                JMmApiConstants.TRIGGER_TYPE tTypeRequired = thresholds.tType;
                JMmApiConstants.MM_API_CH_ID currentChID;
                // Without a previous measurement condition, the channel counts as MM_CH_NULL, so a
                // first trigger on a real channel takes the restart path.
                if(previousCondition != null && previousCondition.getConverter().getSignal() instanceof MeasurementSignal)
                {
                    MeasurementSignal currentTriggerSignal = (MeasurementSignal)previousCondition.getConverter().getSignal();
                    currentChID = currentTriggerSignal.getChannelConfig().getChannelID();
                }
                else
                {
                    currentChID = JMmApiConstants.MM_API_CH_ID.MM_CH_NULL;
                }
                /**
                 * The channel/signal is same and only threshold values are modified
                 * So we just have to modify the threshold values present in trigger
                 * It performs few additional checks w.r.t channel and threshold types
                 */
                if(tTypeRequired == streamingSource.getCurrentTriggerType() && currentChID==chID)
                {
                    if(condition.getMin() != null)
                    {
                        lowVal = condition.getMin().longValue();
                    }
                    if(condition.getMax() != null)
                    {
                        highVal = condition.getMax().longValue();
                    }
                    // The device update needs the channel handle of the chosen channel, not its
                    // ID.
                    Integer chHandle = streamingSource.getChannelHandleforChID(chID);
                    streamingSource.updateVCMMTrigger(tTypeRequired, lowVal, highVal, chHandle);
                }
                /**
                 * A different trigger type or channel: the measurement buffer is restarted
                 * so the new trigger gets applied
                 */
                else
                {
                    streamingSource.pauseMX();
                    streamingSource.resumeMX();
                }
            }
            else if(streamingSource != null && streamingSource.getCurrentTriggerType() != JMmApiConstants.TRIGGER_TYPE.TT_DISABLED)
            {
                // A definition event with null bounds and MM_CH_NULL is published, so downstream
                // consumers see the trigger removal.
                MeasurementTriggerDefinitionEvent triggerEvent = new MeasurementTriggerDefinitionEventImpl(null, null, MeasurementType.VOLTAGE, JMmApiConstants.MM_API_CH_ID.MM_CH_NULL);
                this.publish(triggerEvent);
                // The device trigger is disabled only between pausing and resuming the measurement
                // buffer.
                streamingSource.pauseMX();
                try {
                    streamingSource.disableVCMMTrigger();
                }
                catch(MeasurementException e) {
                    throw new IOException("Unable to disable VCMM trigger", e);
                }
                streamingSource.resumeMX();
            }
        }
    }
    /**
     * Whether a recording is started automatically on a VCMM trigger
     * @return autoRecordOnTrigger
     */
    public boolean getAutoRecordOnTriger()
    {
        // Read by the VCMM callback on each type 4, sub-type 1 event.
        return this.autoRecordOnTrigger;
    }
    /**
     * Setter for the autoRecordOnTrigger
     * @param autoRecord
     */
    public void setAutoRecordOnTrigger(boolean autoRecord)
    {
        this.autoRecordOnTrigger = autoRecord;
    }

    /**
     * Setter for VCMM recording name
     * @param recordingName
     */
    public void setVCMMRecordingName(String recordingName)
    {
        this.vcmmRecordingName = recordingName;
    }

    /**
     * Getter for VCMM recording name
     * @return vcmmRecordingName 
     */
    public String getVCMMRecordingName()
    {
        return vcmmRecordingName;
    }

    /**
     * Ignored with only a debug log when the session is not live. Otherwise it is published and
     * also handed to the live recordings, which keep it until stopSession clears it.
     */
    public void writeMetaDataEvent(long timestamp, String namespace, byte[] content) throws IOException
    {
        if (! isLive()) {
            if(LOG.isDebugEnabled()) LOG.debug("Meta data event cannot be added when session is not running.");
            return;
        }
        MetaDataEvent metaDataEvent = EventFactory.SINGLETON.createMetaDataEvent(timestamp, namespace, content);
        this.publish(metaDataEvent);
        this.liveRecordings.addMetaDataEvent(metaDataEvent);
    }

    public void clearMetaDataEvents() throws IOException
    {
        this.liveRecordings.clearMetaDataEvents();
    }

    /**
     * Uploads the last VCMM capture on demand.
     */
    public void uploadVcmmCapture(String uploadPath) throws IOException {
        // The message depends on which check failed: a live session means the source was null,
        // otherwise the session is not running.
        if(this.streamingSource == null || !isLive())
            throw new IOException(isLive()?"Source is null":"Session is not started (Channels disconnected)!");
        
        this.streamingSource.uploadVcmmCapture(uploadPath);
    }
}
