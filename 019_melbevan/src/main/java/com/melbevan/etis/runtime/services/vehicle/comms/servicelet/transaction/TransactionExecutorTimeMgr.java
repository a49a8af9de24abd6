/*
 * Keeps the response deadlines of one transaction as alarms per response address, and measures
 * each deadline on two clocks at once. The VCI clock is set from the TimestampUs64 values passed
 * in. The PC clock is set from freshly built Time objects, and every PC deadline also adds the PC
 * response delta. setTimingParameters must run first to derive the adjusted, clipped and ordered
 * timeouts; then the transmit timestamp is set, resetAlarms anchors both clocks, and
 * addInitialAlarms starts initial and final timers for each address. As messages arrive, the
 * received* methods swap an address's timers; updateCurrentTimestampAndTime advances both clocks;
 * handleTriggeredAlarms moves expired alarms into the triggered managers and cancels that
 * address's timers on the other clock. isValidMsg, isTriggeredMsg, getReadTimeout and
 * setTimingEvent read this shared state.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.Alarm;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.AlarmMgr;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.AlarmTimingEvent;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.timing.AlarmType;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEvent;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.timing.TimingEventsAware;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs64;

import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p>
 * Provides the timing services required by a Transaction Executor.
 * </p>
 *
 */
public class TransactionExecutorTimeMgr
{

    private static final Logger LOG = LoggerFactory.getLogger( TransactionExecutorTimeMgr.class );

    private final TransactionExecutor transExec;

    /**
     * <p>
     * Alarms measured against the VCI clock. The PC alarms below additionally include the PC response delta.
     * </p>
     */
    private final AlarmMgr<Long, AlarmType> vciAlarmMgr = new AlarmMgr<Long, AlarmType>();

    /**
     * Holds the same per-address alarm kinds as the VCI manager, but on the PC clock advanced by
     * updatePcCurrentTime; isEmpty consults only this manager.
     */
    private final AlarmMgr<Long, AlarmType> pcAlarmMgr = new AlarmMgr<Long, AlarmType>();

    /**
     * Receives VCI alarms moved out of vciAlarmMgr by handleTriggeredAlarms and follows its
     * current time; any entry for an address makes isValidMsg false and isTriggeredMsg true for
     * that address until removeAllAlarms clears it.
     */
    private final AlarmMgr<Long, AlarmType> vciTriggeredAlarmMgr = new AlarmMgr<Long, AlarmType>();

    /**
     * PC counterpart of vciTriggeredAlarmMgr, filled from pcAlarmMgr by handleTriggeredAlarms and
     * cleared only by removeAllAlarms.
     */
    private final AlarmMgr<Long, AlarmType> pcTriggeredAlarmMgr = new AlarmMgr<Long, AlarmType>();

    /**
     * <p>
     * Receive initial response max time.
     * </p>
     */
    private Time receiveInitialResponseMaxTime;

    /**
     * <p>
     * Receive pending response max time.
     * </p>
     */
    private Time receivePendingResponseMaxTime;

    /**
     * <p>
     * Receive final response max time.
     * </p>
     */
    private Time receiveFinalResponseMaxTime;

    /**
     * <p>
     * Receive complete response max time.
     * </p>
     */
    private Time receiveCompleteResponseMaxTime;

    /**
     * Receive response delta added on the PC side.
     */
    private Time receiveResponseDeltaPCTime;

    /**
     * Total Transaction Multiplier
     */
    private float transactionMultiplier;

    /* Total Transaction Addition */
    private long transactionAdditionUS;

    /**
     * Total Transaction Gateway Multiplier
     */
    private float transactionGatewayMultiplier;

    /* Total Transaction Gateway Addition */
    private long transactionGatewayAdditionUS;

    /**
     * Null means unset; addInitialAlarms refuses to run without it, and initAlarmMgrCurrentTime
     * uses it as the starting VCI time.
     */
    private TimestampUs64 transmitRequestTransmittedTimestamp;

    /**
     * PC time captured when resetAlarms anchors the clocks; receivedCompletedResponse measures the
     * PC final deadline of a multi-response address from here, not from the time of the response.
     */
    private Time receiveResponseOriginTime;

    /**
     * timeout for initial response.
     */
    private long initialResponseMaxTimeAsUs;

    /**
     * timeout for pending response.
     */
    private long pendingResponseMaxTimeAsUs;

    /**
     * timeout for final response.
     */
    private long finalResponseMaxTimeAsUs;

    /**
     * <p>
     * Create a new TransactionExecutorTimeMgr object.
     * </p>
     * 
     * @param transExec
     */
    public TransactionExecutorTimeMgr( final TransactionExecutor transExec )
    {
        this.transExec = transExec;
        // Gives all four managers a defined zero clock before any timestamp or reset arrives, with
        // the triggered managers aligned to the same value.
        setAlarmMgrCurrentTime( Time.ZERO_TIME, Time.ZERO_TIME, true );
        // Starts unset, so addInitialAlarms throws IllegalStateException until a transmit
        // timestamp has been supplied.
        setTransmitRequestTransmittedTimestamp( null );
        // Stays null until resetAlarms runs; the multi-response branch of
        // receivedCompletedResponse reads it, so resetAlarms must have run before that branch is
        // reached.
        receiveResponseOriginTime = null;
    }

    private void alignTriggeredAlarmMgr()
    {
        // Copies the active managers' current times so each triggered manager reads the same clock
        // as the manager its alarms came from.
        this.vciTriggeredAlarmMgr.setCurrentTime( vciAlarmMgr.getCurrentTime() );
        this.pcTriggeredAlarmMgr.setCurrentTime( pcAlarmMgr.getCurrentTime() );
    }

    private void setAlarmMgrCurrentTime( final Time vciTime,
                                         final Time pcTime,
                                         final boolean alignTriggered )
    {
        vciAlarmMgr.setCurrentTime( vciTime );
        pcAlarmMgr.setCurrentTime( pcTime );

        // The constructor and initAlarmMgrCurrentTime both pass true, so the triggered managers
        // are realigned whenever both clocks are set here.
        if( alignTriggered )
        {
            alignTriggeredAlarmMgr();
        }
    }

    /**
     * <p>
     * Set the relevant timings from the given transaction context.
     * </p>
     * 
     * @param context
     * @throws NullPointerException
     *             If context is null
     * @throws IllegalArgumentException
     *             If the timing data is not usable
     */
    public void setTimingParameters( final TransactionContext context )
    {
        if( null == context )
        {
            throw new NullPointerException( "Transaction Context is null!" );
        }

        if( LOG.isTraceEnabled() )
        {
            context.traceTo( LOG );
        }

        // The raw maxima are kept as Time fields: the complete-response time is used unadjusted by
        // receivedStartOfMessage, and the delta is added to every PC deadline. Only initial,
        // pending and final go through the adjustment, clip and normalise steps below.
        final TimingData timingData = context.getTimingData();
        receiveInitialResponseMaxTime = timingData.getReceiveInitialResponseMaxTime();
        receivePendingResponseMaxTime = timingData.getReceivePendingResponseMaxTime();
        receiveFinalResponseMaxTime = timingData.getReceiveFinalResponseMaxTime();
        receiveCompleteResponseMaxTime = timingData.getReceiveCompleteResponseMaxTime();
        receiveResponseDeltaPCTime = timingData.getReceiveResponseDeltaPCTime();

        // The per-phase multipliers and additions are needed only for the three adjustments below,
        // so they stay in locals converted to microseconds.
        final float initialResponseMdxMultiplier = timingData.getInitialResponseMdxMultiplier();
        final long initialResponseMdxAdditionUS =
            timingData.getInitialResponseMdxAddition().getAmountAs( TimeUnit.MICROSECONDS );

        final float pendingResponseMdxMultiplier = timingData.getPendingResponseMdxMultiplier();
        final long pendingResponseMdxAdditionUS =
            timingData.getPendingResponseMdxAddition().getAmountAs( TimeUnit.MICROSECONDS );

        final float finalResponseMdxMultiplier = timingData.getFinalResponseMdxMultiplier();
        final long finalResponseMdxAdditionUS =
            timingData.getFinalResponseMdxAddition().getAmountAs( TimeUnit.MICROSECONDS );

        // The transaction and gateway pairs are stored in fields because applyTimingAdjustment
        // reads them, so they must be assigned before the three adjustment calls.
        transactionMultiplier = timingData.getTransactionMultiplier();
        transactionAdditionUS = timingData.getTransactionAddition().getAmountAs( TimeUnit.MICROSECONDS );
        transactionGatewayMultiplier = timingData.getTransactionGatewayMultiplier();
        transactionGatewayAdditionUS = timingData.getTransactionGatewayAddition().getAmountAs( TimeUnit.MICROSECONDS );

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( " Timing dump" );
            LOG.trace( " initialResponseMdxMultiplier : " + initialResponseMdxMultiplier );
            LOG.trace( " initialResponseMdxAdditionUS : " + initialResponseMdxAdditionUS );
            LOG.trace( " pendingResponseMdxMultiplier : " + pendingResponseMdxMultiplier );
            LOG.trace( " pendingResponseMdxAdditionUS : " + pendingResponseMdxAdditionUS );
            LOG.trace( " finalResponseMdxMultiplier : " + finalResponseMdxMultiplier );
            LOG.trace( " finalResponseMdxAdditionUS : " + finalResponseMdxAdditionUS );
            LOG.trace( " receiveInitialResponseMaxTime : " + receiveInitialResponseMaxTime );
            LOG.trace( " receivePendingResponseMaxTime : " + receivePendingResponseMaxTime );
            LOG.trace( " receiveFinalResponseMaxTime : " + receiveFinalResponseMaxTime );
            LOG.trace( " receiveCompleteResponseMaxTime : " + receiveCompleteResponseMaxTime );
            LOG.trace( " receiveResponseDeltaPCTime : " + receiveResponseDeltaPCTime );
            LOG.trace( " transactionMultiplier : " + transactionMultiplier );
            LOG.trace( " transactionAdditionUS : " + transactionAdditionUS );
            LOG.trace( " transactionGatewayMultiplier : " + transactionGatewayMultiplier );
            LOG.trace( " transactionGatewayAdditionUS : " + transactionGatewayAdditionUS );
        }

        /*
         * Apply timing adjustments for MDX and transaction parameters
         */
        initialResponseMaxTimeAsUs =
            applyTimingAdjustment( receiveInitialResponseMaxTime.getAmountAs( TimeUnit.MICROSECONDS ),
                                   initialResponseMdxMultiplier,
                                   initialResponseMdxAdditionUS );
        pendingResponseMaxTimeAsUs =
            applyTimingAdjustment( receivePendingResponseMaxTime.getAmountAs( TimeUnit.MICROSECONDS ),
                                   pendingResponseMdxMultiplier,
                                   pendingResponseMdxAdditionUS );
        finalResponseMaxTimeAsUs =
            applyTimingAdjustment( receiveFinalResponseMaxTime.getAmountAs( TimeUnit.MICROSECONDS ),
                                   finalResponseMdxMultiplier,
                                   finalResponseMdxAdditionUS );

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( " adjusted timing dump" );
            LOG.trace( " initialResponseMaxTimeAsUs : " + initialResponseMaxTimeAsUs );
            LOG.trace( " pendingResponseMaxTimeAsUs : " + pendingResponseMaxTimeAsUs );
            LOG.trace( " finalResponseMaxTimeAsUs : " + finalResponseMaxTimeAsUs );
        }

        /*
         * Now clip
         */
        initialResponseMaxTimeAsUs =
            clipAdjustedParameter( initialResponseMaxTimeAsUs,
                                   timingData.getInitialResponseMaxTimeMin().getAmountAs( TimeUnit.MICROSECONDS ),
                                   timingData.getInitialResponseMaxTimeMax().getAmountAs( TimeUnit.MICROSECONDS ) );
        // clipAdjustedParameter throws IllegalArgumentException when a range minimum exceeds its
        // maximum, which is how unusable timing data surfaces from this method.
        pendingResponseMaxTimeAsUs =
            clipAdjustedParameter( pendingResponseMaxTimeAsUs,
                                   timingData.getPendingResponseMaxTimeMin().getAmountAs( TimeUnit.MICROSECONDS ),
                                   timingData.getPendingResponseMaxTimeMax().getAmountAs( TimeUnit.MICROSECONDS ) );

// we don't expect any max range for the final response timer
        final long finalResponseMaxTimeMinAsUs =
            timingData.getFinalResponseMaxTimeMin().getAmountAs(TimeUnit.MICROSECONDS);
        // The final timeout gets only a lower bound; for example an adjusted 2,000 µs with a
        // 10,000 µs minimum becomes 10,000 µs, while a large value is kept as is.
        if (finalResponseMaxTimeAsUs < finalResponseMaxTimeMinAsUs)
        {
            finalResponseMaxTimeAsUs = finalResponseMaxTimeMinAsUs;
        }


        if( LOG.isTraceEnabled() )
        {
            LOG.trace( " clipped timing dump" );
            LOG.trace( " initialResponseMaxTimeAsUs : " + initialResponseMaxTimeAsUs );
            LOG.trace( " pendingResponseMaxTimeAsUs : " + pendingResponseMaxTimeAsUs );
            LOG.trace( " finalResponseMaxTimeAsUs : " + finalResponseMaxTimeAsUs );
        }

        /*
         * Now normalise.
         */
        if( pendingResponseMaxTimeAsUs < initialResponseMaxTimeAsUs )
        {
            // Normalising forces initial ≤ pending ≤ final. For example, initial 50,000 µs,
            // pending 20,000 µs and final 30,000 µs become 50,000, 50,000 and 50,000, because
            // pending is raised first and then final is compared with the raised pending.
            pendingResponseMaxTimeAsUs = initialResponseMaxTimeAsUs;
        }

        if( finalResponseMaxTimeAsUs < pendingResponseMaxTimeAsUs )
        {
            finalResponseMaxTimeAsUs = pendingResponseMaxTimeAsUs;
        }

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( " normalised timing dump" );
            LOG.trace( " pendingResponseMaxTimeAsUs : " + pendingResponseMaxTimeAsUs );
            LOG.trace( " finalResponseMaxTimeAsUs : " + finalResponseMaxTimeAsUs );
        }
    }

    private long applyTimingAdjustment( final long baseParameter, final float mdxMultiplier, final long mdxAdditionUS )
    {
        // Applies three stages in order, each as multiply then add then round up with Math.ceil:
        // per-phase, transaction, gateway. The multiply and add run in float arithmetic. For
        // example, 50,000 µs with phase ×1.0 +0 gives 50,000; transaction ×1.5 +1,000 gives
        // 76,000; gateway ×1.0 +500 gives 76,500.
        long timingParam = (long)Math.ceil( ( baseParameter * mdxMultiplier ) + mdxAdditionUS );
        timingParam = (long)Math.ceil( timingParam * transactionMultiplier + transactionAdditionUS );
        timingParam = (long)Math.ceil( timingParam * transactionGatewayMultiplier + transactionGatewayAdditionUS );
        return timingParam;
    }

    private long clipAdjustedParameter( final long timingParam, final long rangeMin, final long rangeMax )
    {
        // Only a minimum above the maximum is rejected; equal bounds are allowed and pin the
        // result to that single value.
        if( ( rangeMin > rangeMax ) || ( rangeMax < rangeMin ) )
        {
            throw new IllegalArgumentException();
        }

        long clippedParam = timingParam;

        // For example, with a range of 10,000 to 100,000 µs, 5,000 becomes 10,000, 150,000 becomes
        // 100,000 and 60,000 is returned unchanged.
        if( clippedParam < rangeMin )
        {
            clippedParam = rangeMin;
        }

        if( clippedParam > rangeMax )
        {
            clippedParam = rangeMax;
        }

        return clippedParam;
    }

    /**
     * This method stops any timers that are currently running.
     */
    void resetAlarms()
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "resetAlarms()" );
        }

        /*
         * Stop any timers that are currently running.
         */
        removeAllAlarms();
        // Alarms are cleared before the clocks are re-anchored. initAlarmMgrCurrentTime reads the
        // transmit timestamp, so if it is unset at this point the VCI clock is given null.
        initAlarmMgrCurrentTime();
    }

    private void removeAllAlarms()
    {
        vciAlarmMgr.removeAllAlarms();
        pcAlarmMgr.removeAllAlarms();
        // Emptying the triggered managers too means that after a reset no address counts as
        // triggered, and none counts as valid until addInitialAlarms adds timers again.
        vciTriggeredAlarmMgr.removeAllAlarms();
        pcTriggeredAlarmMgr.removeAllAlarms();
    }

    private void initAlarmMgrCurrentTime()
    {
        // The VCI clock restarts at the transmit instant, so VCI deadlines count from when the
        // request went out; the PC clock restarts at a new Time.
        setAlarmMgrCurrentTime( getTransmitRequestTransmittedTimestampAsTime(), new Time(), true );

        // Taken from the manager after it was set, so the origin equals the PC clock that
        // addInitialAlarms measures from.
        this.receiveResponseOriginTime = pcAlarmMgr.getCurrentTime();
    }

    /**
     * <p>
     * Add initial alarms for transaction firmware and PC latencies where applicable. This effectively starts the
     * response timers for transaction.
     * </p>
     * 
     * @param responseAddresses
     *            addresses to alarm on
     * @throws NullPointerException
     *             if responseAddresses is null
     * @throws IllegalStateException
     *             if the transmit request transmitted timestamp is not set
     */
    void addInitialAlarms( final Long[] responseAddresses )
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "addInitialAlarms( responseAddresses )" );
        }

        if( null == responseAddresses )
        {
            throw new NullPointerException( "Response Addresses is null!" );
        }

        // The VCI deadlines below are offsets from the VCI current time, which resetAlarms set
        // from this timestamp; without it no timers are started.
        if( !isSetTransmitRequestTransmittedTimestamp() )
        {
            throw new IllegalStateException( "Transmit Request Transmitted Timestamp is not set!" );
        }

        // The delta and the adjusted timeouts come from setTimingParameters; before that call the
        // delta field is still null and the three timeouts are zero.
        final long receiveResponseDeltaPcTimeAsUs = receiveResponseDeltaPCTime.getAmountAs( TimeUnit.MICROSECONDS );

        final long currentVciTimeAsUs = vciAlarmMgr.getCurrentTime().getAmountAs( TimeUnit.MICROSECONDS );
        final long vciInitialResponseMaxTimeAsUs = currentVciTimeAsUs + this.initialResponseMaxTimeAsUs;
        // For example, a VCI time of 1,000,000 µs, an initial timeout of 50,000 µs and a final
        // timeout of 5,000,000 µs give deadlines of 1,050,000 and 6,000,000 µs.
        long vciFinalResponseMaxTimeAsUs = currentVciTimeAsUs + this.finalResponseMaxTimeAsUs;

        // the final response must not expire before the initial response
        if (vciFinalResponseMaxTimeAsUs < vciInitialResponseMaxTimeAsUs)
        {
            if ( LOG.isTraceEnabled() )
            {
                LOG.trace("vciFinalResponseMaxTimeAsUs of " + Long.toString(vciFinalResponseMaxTimeAsUs) +
                        " corrected to vciInitialResponseMaxTimeAsUs=" + Long.toString(vciInitialResponseMaxTimeAsUs));
            }
            // Keeps the final deadline at or after the initial one on the absolute scale, so the
            // final timer can never fire first.
            vciFinalResponseMaxTimeAsUs = vciInitialResponseMaxTimeAsUs;
        }

        final Time vciInitialResponseMaxTime = new Time( vciInitialResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );
        final Time vciFinalResponseMaxTime = new Time( vciFinalResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );

        final long currentPcTimeAsUs = pcAlarmMgr.getCurrentTime().getAmountAs( TimeUnit.MICROSECONDS );
        // The PC deadlines add the delta on top; for example, a PC time of 3,000,000 µs with the
        // timeouts above and a 20,000 µs delta give 3,070,000 and 8,020,000 µs.
        final long pcInitialResponseMaxTimeAsUs =
            currentPcTimeAsUs + initialResponseMaxTimeAsUs + receiveResponseDeltaPcTimeAsUs;
        long pcFinalResponseMaxTimeAsUs =
            currentPcTimeAsUs + finalResponseMaxTimeAsUs + receiveResponseDeltaPcTimeAsUs;

        // the final response must not expire before the initial response
        if (pcFinalResponseMaxTimeAsUs < pcInitialResponseMaxTimeAsUs)
        {
            if ( LOG.isTraceEnabled() )
            {
                LOG.trace("pcFinalResponseMaxTimeAsUs of " + Long.toString(pcFinalResponseMaxTimeAsUs) +
                        " corrected to pcInitialResponseMaxTimeAsUs=" + Long.toString(pcInitialResponseMaxTimeAsUs));
            }
            pcFinalResponseMaxTimeAsUs = pcInitialResponseMaxTimeAsUs;
        }

        final Time pcInitialResponseMaxTime = new Time( pcInitialResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );
        final Time pcFinalResponseMaxTime = new Time( pcFinalResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "initialResponseMaxTimeAsUs=" + Long.toString( initialResponseMaxTimeAsUs ) );
            LOG.trace( "finalResponseMaxTimeAsUs=" + Long.toString( finalResponseMaxTimeAsUs ) );
            LOG.trace( "receiveResponseDeltaPcTimeAsUs=" + Long.toString( receiveResponseDeltaPcTimeAsUs ) );

            LOG.trace( "currentVciTimeAsUs=" + Long.toString( currentVciTimeAsUs ) );
            LOG.trace( "vciInitialResponseMaxTimeAsUs=" + Long.toString( vciInitialResponseMaxTimeAsUs ) );
            LOG.trace( "vciFinalResponseMaxTimeAsUs=" + Long.toString( vciFinalResponseMaxTimeAsUs ) );
            LOG.trace( "vciInitialResponseMaxTime=" + vciInitialResponseMaxTime.toString() );
            LOG.trace( "vciFinalResponseMaxTime=" + vciFinalResponseMaxTime.toString() );

            LOG.trace( "currentPcTimeAsUs=" + Long.toString( currentPcTimeAsUs ) );
            LOG.trace( "pcInitialResponseMaxTimeAsUs=" + Long.toString( pcInitialResponseMaxTimeAsUs ) );
            LOG.trace( "pcFinalResponseMaxTimeAsUs=" + Long.toString( pcFinalResponseMaxTimeAsUs ) );
            LOG.trace( "pcInitialResponseMaxTime=" + pcInitialResponseMaxTime.toString() );
            LOG.trace( "pcFinalResponseMaxTime=" + pcFinalResponseMaxTime.toString() );
        }

        // Every address gets the same four deadlines computed once above; an empty array adds no
        // alarm, so the PC manager stays empty.
        for( final Long responseAddress : responseAddresses )
        {
            if( LOG.isDebugEnabled() )
            {
                LOG.debug( "Adding initial alarms for physical address: " + responseAddress );
            }

            // The initial and final timers run side by side; the received* methods clear the
            // initial one on the first response, while the final one bounds the address as a
            // whole.
            vciAlarmMgr.addAlarm( responseAddress, AlarmType.INITIAL_RESPONSE_MAX_TIME, vciInitialResponseMaxTime );
            vciAlarmMgr.addAlarm( responseAddress, AlarmType.FINAL_RESPONSE_MAX_TIME, vciFinalResponseMaxTime );
            pcAlarmMgr.addAlarm( responseAddress, AlarmType.INITIAL_RESPONSE_MAX_TIME, pcInitialResponseMaxTime );
            pcAlarmMgr.addAlarm( responseAddress, AlarmType.FINAL_RESPONSE_MAX_TIME, pcFinalResponseMaxTime );
        }
    }

    /**
     * <p>
     * Get the transmit time of the response request as a Time object.
     * </p>
     * 
     * @return The time or null if not set
     */
    Time getTransmitRequestTransmittedTimestampAsTime()
    {
        Time time = null;

        if( isSetTransmitRequestTransmittedTimestamp() )
        {
            // The 64-bit timestamp value is taken as a count of microseconds.
            time = new Time( getTransmitRequestTransmittedTimestamp().getTimestampLong64(), TimeUnit.MICROSECONDS );
        }

        // Returns null when no transmit timestamp is set; initAlarmMgrCurrentTime passes that
        // straight to the VCI manager.
        return time;
    }

    /**
     * <p>
     * Get the transmit time of the response request.
     * </p>
     * 
     * @return the relevant time stamp
     */
    TimestampUs64 getTransmitRequestTransmittedTimestamp()
    {
        return transmitRequestTransmittedTimestamp;
    }

    /**
     * <p>
     * Set the transmit time of the response request.
     * </p>
     * <p>
     * Note this is used to set the origin for time on the VCI core
     * </p>
     * 
     * @param transmitRequestTransmittedTimestamp
     *            The transmit time of the response request.
     */
    void setTransmitRequestTransmittedTimestamp( final TimestampUs64 transmitRequestTransmittedTimestamp )
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "setTransmitRequestTransmittedTimestamp( " + transmitRequestTransmittedTimestamp + " )" );
        }

        this.transmitRequestTransmittedTimestamp = transmitRequestTransmittedTimestamp;
    }

    /**
     * <p>
     * Reset the transmit request transmitted timestamp.
     * </p>
     */
    void resetTransmitRequestTransmittedTimestamp()
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "resetTransmitRequestTransmittedTimestamp()" );
        }

        // Once cleared, addInitialAlarms throws and a later resetAlarms gives the VCI clock null
        // until a new timestamp is set.
        setTransmitRequestTransmittedTimestamp( null );
    }

    /**
     * <p>
     * Is the transmit request transmitted timestamp set?
     * </p>
     * 
     * @return true if set
     */
    boolean isSetTransmitRequestTransmittedTimestamp()
    {
        return null != transmitRequestTransmittedTimestamp;
    }

    /**
     * <p>
     * Update the VCI current time from the given timestamp and the PC current time from the local clock.
     * </p>
     * 
     * @param currentTimestamp
     *            The new current timestamp
     */
    void updateCurrentTimestampAndTime( final TimestampUs64 currentTimestamp )
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "updateCurrentTimestampAndTimeTimestamp( " + currentTimestamp + " )" );
        }
        // Both clocks move together here, and each update also carries its triggered manager
        // along.
        updateVciCurrentTimestamp(currentTimestamp);
        updatePcCurrentTime();
    }

    /**
     * <p>
     * Update the VCI current time from the given timestamp.
     * </p>
     * 
     * @param currentTimestamp
     *            The new current timestamp
     */
    public void updateVciCurrentTimestamp( final TimestampUs64 currentTimestamp )
    {
        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "setCurrentTimestamp( " + currentTimestamp + " )" );
        }

        // The assert only runs with assertions enabled; without them a null timestamp fails with
        // NullPointerException on the next line.
        assert null != currentTimestamp;

        final long currentTimestampAsUs = currentTimestamp.getTimestampLong64();

        vciAlarmMgr.getCurrentTime().getAmountAs( TimeUnit.MICROSECONDS );

        final Time time = new Time(currentTimestampAsUs, TimeUnit.MICROSECONDS);
        if (LOG.isTraceEnabled())
        {
            LOG.trace("VCI Current Time = " + time.toString());
        }
        // Replaces the VCI time outright, so a timestamp older than the current one moves the
        // clock backwards.
        vciAlarmMgr.setCurrentTime( time );
        // The triggered manager follows the active clock so both VCI managers read the same time.
        vciTriggeredAlarmMgr.setCurrentTime( vciAlarmMgr.getCurrentTime() );
    }

    /**
     * <p>
     * Update the PC current time from the local clock.
     * </p>
     */
    void updatePcCurrentTime()
    {
        // Uses the same kind of new Time value as initAlarmMgrCurrentTime uses for the PC origin,
        // so PC deadlines and PC current time share one scale.
        final Time time = new Time();
        if (LOG.isTraceEnabled())
        {
            LOG.trace("PC Current Time = " + time.toString());
        }
        pcAlarmMgr.setCurrentTime(time);
        this.pcTriggeredAlarmMgr.setCurrentTime(pcAlarmMgr.getCurrentTime());
    }

    /**
     * <p>
     * Gets the time until the first pending alarm.
     * </p>
     * 
     * @return the read timeout
     */
    Time getReadTimeout()
    {
        if (LOG.isTraceEnabled())
        {
            LOG.trace("getReadTimeout()");
        }

        // A 1 ms fallback, used when either manager has no pending alarm.
        Time readTimeout = new Time(1000L, TimeUnit.MICROSECONDS); // ensure it's not null :)

        try
        {
            final Time vciCurrentTime = vciAlarmMgr.getCurrentTime();
            // Calling first() on an empty sorted set throws NoSuchElementException, which is
            // caught below; if the VCI manager is empty, the PC manager is never examined.
            final Alarm<Long, AlarmType> vciFirstAlarm = vciAlarmMgr.getAlarms().first();
            final long vciFirstAlarmInAsUs = vciFirstAlarm.getTime().getAmountAs(TimeUnit.MICROSECONDS) -
                    vciCurrentTime.getAmountAs(TimeUnit.MICROSECONDS);
            // Adding 999 before integer division rounds up; 49,500 µs gives 50 ms. Java division
            // truncates toward zero, so an overdue alarm gives 0 for −1,500 µs and −1 ms for
            // −2,500 µs.
            final long vciFirstAlarmInAsMs = (vciFirstAlarmInAsUs + 999) / 1000; // round up to nearest ms.

            final Time pcCurrentTime = pcAlarmMgr.getCurrentTime();
            final Alarm<Long, AlarmType> pcFirstAlarm = pcAlarmMgr.getAlarms().first();
            final long pcFirstAlarmInAsUs = pcFirstAlarm.getTime().getAmountAs(TimeUnit.MICROSECONDS) -
                    pcCurrentTime.getAmountAs(TimeUnit.MICROSECONDS);
            final long pcFirstAlarmInAsMs = (pcFirstAlarmInAsUs + 999) / 1000; // round up to nearest ms.

            // The read may block only until the earlier of the two clocks' next deadlines; for
            // example, 50 ms on the VCI side and 3 ms on the PC side give 3 ms.
            long firstAlarmInAsMs = (vciFirstAlarmInAsMs < pcFirstAlarmInAsMs) ? vciFirstAlarmInAsMs : pcFirstAlarmInAsMs;
            readTimeout = new Time(firstAlarmInAsMs, TimeUnit.MILLISECONDS);
        }
        catch (NoSuchElementException e)
        {
            if (LOG.isTraceEnabled())
            {
                LOG.trace("DISCARD EXCEPTION: NoSuchElementException caught while Calculate timeout to use for readMsgs", e);
            }
        }

        assert null != readTimeout;

        if (LOG.isTraceEnabled())
        {
            LOG.trace("getReadTimeout() = " + readTimeout);
        }

        return readTimeout;
    }

    /**
     * Handle triggered alarms.
     *
     */
    void handleTriggeredAlarms()
    {
        // Moves each expired VCI alarm into the triggered manager, then drops every remaining VCI
        // alarm for that address. An expired initial timer thus also cancels that address's final
        // timer.
        final SortedSet<Alarm<Long, AlarmType>> vciTriggeredAlarms = vciAlarmMgr.getTriggeredAlarms();

        for( final Alarm<Long, AlarmType> triggeredAlarm : vciTriggeredAlarms )
        {
            assert null != triggeredAlarm;

            if( LOG.isDebugEnabled() )
            {
                LOG.debug( "VCI Alarm triggered for: " + triggeredAlarm );
            }

            vciTriggeredAlarmMgr.addAlarm( triggeredAlarm );
            vciAlarmMgr.removeAlarmsForItem( triggeredAlarm.getItem() );
        }

        // Same treatment for the PC clock; this step runs before the cross-cancelling below, so a
        // PC alarm that expired in the same pass is still recorded as triggered.
        final SortedSet<Alarm<Long, AlarmType>> pcTriggeredAlarms = pcAlarmMgr.getTriggeredAlarms();
        for( final Alarm<Long, AlarmType> triggeredAlarm : pcTriggeredAlarms )
        {
            assert null != triggeredAlarm;

            if( LOG.isDebugEnabled() )
            {
                LOG.debug( "PC Alarm triggered for: " + triggeredAlarm );
            }

            pcTriggeredAlarmMgr.addAlarm( triggeredAlarm );
            pcAlarmMgr.removeAlarmsForItem( triggeredAlarm.getItem() );
        }

        // The sets fetched above are walked again to cancel the other clock's timers for each
        // expired address, so one clock's timeout ends timing for that address on both clocks.
        Long lastItem = null;
        for( final Alarm<Long, AlarmType> triggeredAlarm : vciTriggeredAlarms )
        {
            if( LOG.isTraceEnabled() )
            {
                LOG.trace( "Stale PC Alarm discarded for triggered VCI Alarm: " + triggeredAlarm );
            }

            // Skips an address only when it repeats the previous alarm's address; repeats that are
            // not next to each other simply remove an already emptied item again.
            if ( lastItem == null || !lastItem.equals(triggeredAlarm.getItem()) )
            {
                lastItem = triggeredAlarm.getItem();
                pcAlarmMgr.removeAlarmsForItem( lastItem );
            }
        }

        lastItem = null;
        for( final Alarm<Long, AlarmType> triggeredAlarm : pcTriggeredAlarms )
        {
            if( LOG.isTraceEnabled() )
            {
                LOG.trace( "Stale VCI Alarm discarded for triggered PC Alarm: " + triggeredAlarm );
            }

            if ( lastItem == null || !lastItem.equals( triggeredAlarm.getItem() ) )
            {
                lastItem = triggeredAlarm.getItem();
                // Mirror of the loop above: a PC timeout removes the VCI alarms still pending for
                // that address.
                vciAlarmMgr.removeAlarmsForItem( lastItem );
            }
        }
    }

    /**
     * <p>
     * Check if the PC alarm mgr is empty.
     * </p>
     * 
     * @return true if there are no PC alarms
     */
    boolean isEmpty()
    {
        // Only the PC manager is checked; the received* methods and handleTriggeredAlarms add and
        // remove per address on both managers together.
        return pcAlarmMgr.isEmpty();
    }

    /**
     * Check if message from address is valid.
     * 
     * @param address
     * @return {@code true}: address is valid.
     */
    boolean isValidMsg( final long address )
    {
        // On one clock an address is valid only if none of its alarms has been moved to the
        // triggered manager, none is expired but unhandled, and at least one timer is still
        // running; an address never armed, or one fully completed, is therefore invalid.
        final boolean vciValid =
            vciTriggeredAlarmMgr.getAlarmsForItem( address ).isEmpty()
                && vciAlarmMgr.getTriggeredAlarmsForItem( address ).isEmpty()
                && !vciAlarmMgr.getAlarmsForItem( address ).isEmpty();

        final boolean pcValid =
            pcTriggeredAlarmMgr.getAlarmsForItem( address ).isEmpty()
                && pcAlarmMgr.getTriggeredAlarmsForItem( address ).isEmpty()
                && !pcAlarmMgr.getAlarmsForItem( address ).isEmpty();

        // Both clocks must agree, so expiry on either one rejects further messages from the
        // address.
        final boolean valid = vciValid && pcValid;

        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Address: " + address + " is " + ( valid ? "valid." : "invalid!" ) );
        }

        return valid;
    }

    /**
     * Check if message from address is triggered.
     * 
     * @param address
     * @return {@code true}: address is triggered.
     */
    boolean isTriggeredMsg( final long address )
    {
        final boolean vciTriggered =
            !vciTriggeredAlarmMgr.getAlarmsForItem( address ).isEmpty()
                || !vciAlarmMgr.getTriggeredAlarmsForItem( address ).isEmpty();

        final boolean pcTriggered =
            !pcTriggeredAlarmMgr.getAlarmsForItem( address ).isEmpty()
                || !pcAlarmMgr.getTriggeredAlarmsForItem( address ).isEmpty();

        // Either clock is enough; both moved alarms and expired but unhandled ones count.
        final boolean triggered = vciTriggered || pcTriggered;

        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Address: " + address + " is " + ( triggered ? "triggered." : "invalid!" ) );
        }

        return triggered;
    }

    /**
     * Received a complete message.
     * 
     * @param address
     * @param moreMsgs
     *            is this address from here-on responding as multiple?
     */
    public void receivedCompletedResponse( final long address, final boolean moreMsgs )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Address: " + address + " received complete message." );
        }

        // The assert runs only with assertions enabled; the removals below run regardless of the
        // result.
        assert isValidMsg( address );

        // Every per-message timer is stopped on both clocks; removeAlarmIfExists tolerates timers
        // that were never set, such as PENDING when no busy response came.
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME );

        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );
        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME );

        // With no further messages the final timer also goes, leaving the address without alarms;
        // isValidMsg then rejects it, and the PC manager may become empty.
        if ( !moreMsgs )
        {
            vciAlarmMgr.removeAlarmIfExists( address, AlarmType.FINAL_RESPONSE_MAX_TIME );
            pcAlarmMgr.removeAlarmIfExists( address, AlarmType.FINAL_RESPONSE_MAX_TIME );
        }
        else
        {
            if (LOG.isDebugEnabled()) LOG.trace("Multiple responses");

            final long receiveResponseDeltaPcTimeAsUs = receiveResponseDeltaPCTime.getAmountAs(TimeUnit.MICROSECONDS);

            final long currentVciTimeAsUs = vciAlarmMgr.getCurrentTime().getAmountAs(TimeUnit.MICROSECONDS);
            // For an address that keeps responding, a new initial timer starts from the current
            // VCI time, and the VCI final deadline is also measured from now.
            final long vciInitialResponseMaxTimeAsUs = currentVciTimeAsUs + this.initialResponseMaxTimeAsUs;
            long vciFinalResponseMaxTimeAsUs = currentVciTimeAsUs + this.finalResponseMaxTimeAsUs;

            // the final response must not expire before the initial response
            if (vciFinalResponseMaxTimeAsUs < vciInitialResponseMaxTimeAsUs) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("vciFinalResponseMaxTimeAsUs of " + Long.toString(vciFinalResponseMaxTimeAsUs) +
                            " corrected to vciInitialResponseMaxTimeAsUs=" + Long.toString(vciInitialResponseMaxTimeAsUs));
                }
                vciFinalResponseMaxTimeAsUs = vciInitialResponseMaxTimeAsUs;
            }

            final Time vciInitialResponseMaxTime = new Time(vciInitialResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);
            final Time vciFinalResponseMaxTime = new Time(vciFinalResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);

            final long currentPcTimeAsUs = pcAlarmMgr.getCurrentTime().getAmountAs(TimeUnit.MICROSECONDS);
            final long pcInitialResponseMaxTimeAsUs =
                    currentPcTimeAsUs + initialResponseMaxTimeAsUs + receiveResponseDeltaPcTimeAsUs;
            // Unlike the VCI side, the PC final deadline is anchored at receiveResponseOriginTime;
            // for example, an origin of 3,000,000 µs, a final timeout of 5,000,000 µs and a 20,000
            // µs delta give 8,020,000 µs whenever the response arrives.
            long pcFinalResponseMaxTimeAsUs =
                    receiveResponseOriginTime.getAmountAs(TimeUnit.MICROSECONDS) + finalResponseMaxTimeAsUs +
                            receiveResponseDeltaPcTimeAsUs;

            // the final response must not expire before the initial response
            if (pcFinalResponseMaxTimeAsUs < pcInitialResponseMaxTimeAsUs) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("pcFinalResponseMaxTimeAsUs of " + Long.toString(pcFinalResponseMaxTimeAsUs) +
                            " corrected to pcInitialResponseMaxTimeAsUs=" + Long.toString(pcInitialResponseMaxTimeAsUs));
                }
                // For example, at a PC time of 7,990,000 µs with a 50,000 µs initial timeout and a
                // 20,000 µs delta, the initial deadline is 8,060,000 µs, so a final deadline of
                // 8,020,000 µs is raised to 8,060,000 µs.
                pcFinalResponseMaxTimeAsUs = pcInitialResponseMaxTimeAsUs;
            }

            final Time pcInitialResponseMaxTime = new Time(pcInitialResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);
            final Time pcFinalResponseMaxTime = new Time(pcFinalResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);

            if (LOG.isTraceEnabled()) {
                LOG.trace("initialResponseMaxTimeAsUs=" + Long.toString(initialResponseMaxTimeAsUs));
                LOG.trace("finalResponseMaxTimeAsUs=" + Long.toString(finalResponseMaxTimeAsUs));
                LOG.trace("receiveResponseDeltaPcTimeAsUs=" + Long.toString(receiveResponseDeltaPcTimeAsUs));

                LOG.trace("currentVciTimeAsUs=" + Long.toString(currentVciTimeAsUs));
                LOG.trace("vciInitialResponseMaxTimeAsUs=" + Long.toString(vciInitialResponseMaxTimeAsUs));
                LOG.trace("vciFinalResponseMaxTimeAsUs=" + Long.toString(vciFinalResponseMaxTimeAsUs));
                LOG.trace("vciInitialResponseMaxTime=" + vciInitialResponseMaxTime.toString());
                LOG.trace("vciFinalResponseMaxTime=" + vciFinalResponseMaxTime.toString());

                LOG.trace("currentPcTimeAsUs=" + Long.toString(currentPcTimeAsUs));
                LOG.trace("pcInitialResponseMaxTimeAsUs=" + Long.toString(pcInitialResponseMaxTimeAsUs));
                LOG.trace("pcFinalResponseMaxTimeAsUs=" + Long.toString(pcFinalResponseMaxTimeAsUs));
                LOG.trace("pcInitialResponseMaxTime=" + pcInitialResponseMaxTime.toString());
                LOG.trace("pcFinalResponseMaxTime=" + pcFinalResponseMaxTime.toString());
            }

            if (LOG.isDebugEnabled()) LOG.debug("Adding initial alarms for physical address: " + address);

            // The initial timer was removed above and is added afresh; the final timer may still
            // exist or may have been removed by receivedStartOfMessage, hence updateOrAddAlarm.
            vciAlarmMgr.addAlarm(address, AlarmType.INITIAL_RESPONSE_MAX_TIME, vciInitialResponseMaxTime);
            vciAlarmMgr.updateOrAddAlarm(address, AlarmType.FINAL_RESPONSE_MAX_TIME, vciFinalResponseMaxTime);
            pcAlarmMgr.addAlarm(address, AlarmType.INITIAL_RESPONSE_MAX_TIME, pcInitialResponseMaxTime);
            pcAlarmMgr.updateOrAddAlarm(address, AlarmType.FINAL_RESPONSE_MAX_TIME, pcFinalResponseMaxTime);
        }
    }

    /**
     * <p>
     * Received a busy response pending message.
     * </p>
     * 
     * @param address
     */

    public void receivedBusyResponsePending( final long address )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Address: " + address + " is busy response pending." );
        }

        assert isValidMsg( address );

        // The final timer is left running, so repeated busy responses extend only the pending
        // wait, never the overall final deadline.
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME );

        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );
        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME );

        final long receiveResponseDeltaPcTimeAsUs = receiveResponseDeltaPCTime.getAmountAs(TimeUnit.MICROSECONDS);

        final long currentVciTimeAsUs = vciAlarmMgr.getCurrentTime().getAmountAs(TimeUnit.MICROSECONDS);

        // For example, a VCI time of 2,000,000 µs and a 5,000,000 µs pending timeout give a
        // deadline of 7,000,000 µs; the PC deadline also adds the delta.
        final long vciPendingResponseMaxTimeAsUs = currentVciTimeAsUs + pendingResponseMaxTimeAsUs;
        final Time vciPendingResponseMaxTime = new Time(vciPendingResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);

        final long currentPcTimeAsUs = pcAlarmMgr.getCurrentTime().getAmountAs(TimeUnit.MICROSECONDS);

        final long pcPendingResponseMaxTimeAsUs =
                currentPcTimeAsUs + pendingResponseMaxTimeAsUs + receiveResponseDeltaPcTimeAsUs;
        final Time pcPendingResponseMaxTime =
            new Time(pcPendingResponseMaxTimeAsUs, TimeUnit.MICROSECONDS);

        if (LOG.isTraceEnabled()) {
            LOG.trace("pendingResponseMaxTimeAsUs=" + Long.toString(pendingResponseMaxTimeAsUs));
            LOG.trace("receiveResponseDeltaPcTimeAsUs=" + Long.toString(receiveResponseDeltaPcTimeAsUs));

            LOG.trace("currentVciTimeAsUs=" + Long.toString(currentVciTimeAsUs));
            LOG.trace("vciPendingResponseMaxTimeAsUs=" + Long.toString(vciPendingResponseMaxTimeAsUs));
            LOG.trace("vciPendingResponseMaxTime=" + vciPendingResponseMaxTime.toString());

            LOG.trace("currentPcTimeAsUs=" + Long.toString(currentPcTimeAsUs));
            LOG.trace("pcPendingResponseMaxTimeAsUs=" + Long.toString(pcPendingResponseMaxTimeAsUs));
            LOG.trace("pcPendingResponseMaxTime=" + pcPendingResponseMaxTime.toString());
        }

        if (LOG.isDebugEnabled()) LOG.debug("Adding pending alarms for physical address: " + address);

        // These removals repeat the ones at the top, so addAlarm below meets no INITIAL or PENDING
        // entry for this address on either clock.
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        vciAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );

        vciAlarmMgr.addAlarm(address, AlarmType.PENDING_RESPONSE_MAX_TIME, vciPendingResponseMaxTime);

        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.INITIAL_RESPONSE_MAX_TIME );
        pcAlarmMgr.removeAlarmIfExists( address, AlarmType.PENDING_RESPONSE_MAX_TIME );
        pcAlarmMgr.addAlarm(address, AlarmType.PENDING_RESPONSE_MAX_TIME, pcPendingResponseMaxTime);
    }

    /**
     * <p>
     * Received the start of a message.
     * </p>
     * 
     * @param address
     */
    public void receivedStartOfMessage( final long address )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Address: " + address + " has started a message." );
        }

        assert isValidMsg( address );

        // Every timer for the address is dropped, FINAL included, so while a message is being
        // received only its completion timer runs; receivedCompletedResponse re-arms FINAL when
        // more messages follow.
        vciAlarmMgr.removeAlarmsForItem( address );
        pcAlarmMgr.removeAlarmsForItem( address );

        // Uses the raw complete-response time from the timing data, with none of the multipliers,
        // clipping or normalising applied to the other timeouts.
        final long receiveCompleteResponseMaxTimeAsUs =
            receiveCompleteResponseMaxTime.getAmountAs( TimeUnit.MICROSECONDS );
        final long receiveResponseDeltaPcTimeAsUs = receiveResponseDeltaPCTime.getAmountAs( TimeUnit.MICROSECONDS );

        final long currentVciTimeAsUs = vciAlarmMgr.getCurrentTime().getAmountAs( TimeUnit.MICROSECONDS );

        final long vciCompleteResponseMaxTimeAsUs = currentVciTimeAsUs + receiveCompleteResponseMaxTimeAsUs;
        final Time vciCompleteResponseMaxTime = new Time( vciCompleteResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );

        final long currentPcTimeAsUs = pcAlarmMgr.getCurrentTime().getAmountAs( TimeUnit.MICROSECONDS );

        // For example, a PC time of 4,000,000 µs, a 100,000 µs complete time and a 20,000 µs delta
        // give 4,120,000 µs.
        final long pcCompleteResponseMaxTimeAsUs =
            currentPcTimeAsUs + receiveCompleteResponseMaxTimeAsUs + receiveResponseDeltaPcTimeAsUs;
        final Time pcCompleteResponseMaxTime = new Time( pcCompleteResponseMaxTimeAsUs, TimeUnit.MICROSECONDS );

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "receiveCompleteResponseMaxTimeAsUs=" + Long.toString( receiveCompleteResponseMaxTimeAsUs ) );
            LOG.trace( "receiveResponseDeltaPcTimeAsUs=" + Long.toString( receiveResponseDeltaPcTimeAsUs ) );

            LOG.trace( "currentVciTimeAsUs=" + Long.toString( currentVciTimeAsUs ) );
            LOG.trace( "vciCompleteResponseMaxTimeAsUs=" + Long.toString( vciCompleteResponseMaxTimeAsUs ) );
            LOG.trace( "vciCompleteResponseMaxTime=" + vciCompleteResponseMaxTime.toString() );

            LOG.trace( "currentPcTimeAsUs=" + Long.toString( currentPcTimeAsUs ) );
            LOG.trace( "pcCompleteResponseMaxTimeAsUs=" + Long.toString( pcCompleteResponseMaxTimeAsUs ) );
            LOG.trace( "pcCompleteResponseMaxTime=" + pcCompleteResponseMaxTime.toString() );
        }

        if( LOG.isDebugEnabled() )
        {
            LOG.debug( "Adding SOM alarms for physical address: " + address );
        }

        vciAlarmMgr.addAlarm( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME, vciCompleteResponseMaxTime );
        pcAlarmMgr.addAlarm( address, AlarmType.COMPLETE_RESPONSE_MAX_TIME, pcCompleteResponseMaxTime );
    }

    /**
     * <p>
     * Add a timing event for the first triggered alarm of the given address to the transaction result.
     * </p>
     * 
     * @param tran
     */
    public void setTimingEvent( final TransactionResult<?> tran, final long addr, final String description )
    {
        // Searches in order: moved VCI alarms, expired but unhandled VCI alarms, then the same two
        // on the PC side; the first alarm found is reported, and alarm stays null if none is
        // found.
        Alarm<Long, AlarmType> alarm = null;

        try
        {
            // first() throws on an empty set, and only that failure leads to the next lookup.
            alarm = vciTriggeredAlarmMgr.getAlarmsForItem( addr ).first();
        }
        catch (Throwable t)
        {
            try
            {
                alarm = vciAlarmMgr.getTriggeredAlarmsForItem( addr ).first();
            }
            catch (Throwable tt)
            {
                if (LOG.isDebugEnabled())
                    LOG.debug("DISCARD EXCEPTION: Exception caught", tt);
            }
        }

        // The PC side is consulted only when neither VCI lookup produced an alarm.
        if( alarm == null )
        {
            try
            {
                alarm = pcTriggeredAlarmMgr.getAlarmsForItem( addr ).first();
            }
            catch (Throwable t)
            {
                try
                {
                    alarm = pcAlarmMgr.getTriggeredAlarmsForItem( addr ).first();
                }
                catch (Throwable tt)
                {
                    if (LOG.isDebugEnabled())
                        LOG.debug("DISCARD EXCEPTION: Exception caught", tt);
                }
            }
        }

        // The event is built even when alarm is null, and is recorded only for results that
        // implement TimingEventsAware; others are left unchanged.
        if( tran instanceof TimingEventsAware )
        {
            final TimingEvent e = new AlarmTimingEvent( addr, description, alarm);

            ( (TimingEventsAware)tran ).addTimingEvent( e );
        }
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Dumps the transmit timestamp, the PC origin and all four managers, one per line.
        final String s =
            this.getClass().getSimpleName() + "\n" + "transmitRequestTransmittedTimestamp="
                + transmitRequestTransmittedTimestamp + "\n" + "receiveResponseOriginTime="
                + this.receiveResponseOriginTime + "\n" + "vciAlarmMgr=" + vciAlarmMgr.toString() + "\n"
                + "pcAlarmMgr=" + pcAlarmMgr.toString() + "\n" + "vciTriggeredAlarmMgr="
                + vciTriggeredAlarmMgr.toString() + "\n" + "pcTriggeredAlarmMgr=" + pcTriggeredAlarmMgr.toString();

        return s;
    }

    public Time getReceiveInitialResponseMaxTime()
    {
        // Returns the unadjusted time from the timing data, not the adjusted
        // initialResponseMaxTimeAsUs, and null before setTimingParameters has run.
        return this.receiveInitialResponseMaxTime;
    }
}
