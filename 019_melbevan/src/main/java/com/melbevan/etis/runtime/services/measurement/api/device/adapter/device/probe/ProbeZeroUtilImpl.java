/*
 * Drives a probe-zero handshake between calling threads and a blocking zeroing routine on one
 * measurement device channel. The public acknowledge, request and notify methods turn client
 * actions into events. The single internal listener appends each event to a concurrent queue and
 * signals a lock condition. runProbeZeroUtil consumes that queue in two phases: first it waits for
 * an acknowledgement and a run request. Then it repeatedly zeroes the probe by IOCTL, polls DMM
 * readings and publishes probe events until the result is accepted, cancelled, retried or times
 * out. The device's probe-zeroed flag is cleared at each attempt and set only on acceptance.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.probe;

import com.bosch.vcmm.measurement.JMmApiInterface;
import com.bosch.vcmm.measurement.MeasurementException;
import com.bosch.vcmm.measurement.vo.DmmValue;
import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.bosch.vcmm.measurement.vo.MmApiIOCTLItem;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.MeasurementDeviceImpl;
import com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request.VcmmUnits;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.PhysicalProbeType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEvent;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventData;
import com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe.ProbeEventType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.measurement.MeasurementType;
import com.melbevan.etis.runtime.services.measurement.api.device.api.probe.ProbeZeroUtil;
import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;
import com.melbevan.etis.runtime.services.measurement.api.utils.quantity.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.measure.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

public class ProbeZeroUtilImpl implements ProbeZeroUtil {

	private static final Logger LOG = LoggerFactory.getLogger(ProbeZeroUtilImpl.class);


	/**
	 * Upper bound in milliseconds for two waits: getting a valid DMM reading before zeroing, and
	 * the reading settling at zero after the IOCTL.
	 */
	private static final long PROBE_ZERO_TIMEOUT = 15_000; // 15s
	
	/**
	 * How long the first phase waits for an acknowledgement when the probe is not yet zeroed; once
	 * an ACKNOWLEDGED_PENDING arrives, its own timeout replaces this.
	 */
	private static final long ACK_TIMEOUT = 500; // 500ms

	/**
	 * The first loop of runProbeZeroUtil runs while WAIT_ON_ACK or ACK_RECEIVED_PENDING, the
	 * second while RUN, and each zeroing attempt ends in FAILED or ZEROED.
	 */
	private enum State {
		WAIT_ON_ACK, ACK_RECEIVED_PENDING, PENDING_TIMEOUT, RUN, FAILED, ZEROED
	}

	private MeasurementDeviceImpl device;

	/**
	 * Every notify method delivers to each entry; only the constructor adds to it, so it holds
	 * just the one queuing listener.
	 */
	private List<ProbeZeroUtilEventListener> eventListenerList;
	private ReentrantLock zeroUtilLock;
	private Condition probeZeroEvent;

	/**
	 * Hands events from notifying threads to runProbeZeroUtil in arrival order; the concurrent
	 * queue lets producers add without taking zeroUtilLock.
	 */
	private Queue<ProbeZeroUtilEvent> probeZeroUtilEvents; 
	
	public ProbeZeroUtilImpl(MeasurementDeviceImpl device) {

		eventListenerList = new ArrayList<>();
		// A fair lock is granted to waiting threads in roughly arrival order.
		zeroUtilLock = new ReentrantLock(true);
		probeZeroEvent = zeroUtilLock.newCondition();
		probeZeroUtilEvents = new ConcurrentLinkedQueue<>();
		this.device = device;
		eventListenerList.add(new ProbeZeroUtilEventListener() {

			@Override
			public void onEvent(ProbeZeroUtilEvent event) {
				ProbeZeroUtilEventType type = event.getType();
				System.out.println("Probe zero util event listener event : " + type);

				// The event is queued before signalling, so a woken consumer finds it;
				// runProbeZeroUtil checks the queue, not the await result.
				probeZeroUtilEvents.add(event); // maintain ordering of events 

				// Condition.signal requires holding the owning lock, hence the lock around it.
				zeroUtilLock.lock();
				try {
					probeZeroEvent.signal();
				} finally {
					zeroUtilLock.unlock();
				}						
			}
		});
	}
	
	
	/**
	 * The timeout given here becomes the wait, in milliseconds, for the run request and later for
	 * the operator's verdict after each zeroing attempt.
	 */
	@Override
	public void acknowledgeWithPendingProbeZero(long timeout) {
		for (ProbeZeroUtilEventListener el : eventListenerList) {
			el.onEvent(new ProbeZeroUtilEvent(ProbeZeroUtilEventType.ACKNOWLEDGED_PENDING, timeout));
		}

	}

	@Override
	public void acknowledgeWithNoPendingProbeZero() {

		notifyOnEvent(ProbeZeroUtilEventType.ACKNOWLEDGED_NOT_PENDING);
	}

	@Override
	public void requestRunProbeZero() {

		notifyOnEvent(ProbeZeroUtilEventType.RUN_PROBE_ZERO);
	}

	@Override
	public void	notifyAccepted() {

		notifyOnEvent(ProbeZeroUtilEventType.ACCEPTED);
	}

	@Override
	public void	notifyCanceled() {

		notifyOnEvent(ProbeZeroUtilEventType.CANCELED);

	}

	/**
	 * Runs each listener on the caller's thread, so the event is in the queue before this method
	 * returns.
	 */
	private void	notifyOnEvent(ProbeZeroUtilEventType eventType) {
		for (ProbeZeroUtilEventListener el : eventListenerList) {
			el.onEvent(new ProbeZeroUtilEvent(eventType));
		}
	}


	/**
	 * Blocks until the handshake ends. It returns true when the probe is already zeroed and no run
	 * is requested, or when a zeroed result is accepted. It returns false on cancel, or on an
	 * unexpected event after an attempt. It throws MeasureException on timeouts or out-of-order
	 * events.
	 */
	public boolean runProbeZeroUtil(JMmApiInterface jmmapi, long channelRef, MeasurementType type) throws InterruptedException, MeasureException {

		// Resolves the physical probe type from the probe currently on the channel, for use in the
		// event data.
		PhysicalProbeType probe = PhysicalProbeType.getPhysicalProbeTypeByID(device.getProbeForChannel(channelRef).getProbeID());

		State state = State.WAIT_ON_ACK;
		// An already-zeroed probe gets a wait of 0, so it proceeds at once unless an event is
		// already queued; otherwise the caller has ACK_TIMEOUT to acknowledge.
		long waitTimeout = device.isProbeZeroed() ? 0 : ACK_TIMEOUT;

		while (state == State.WAIT_ON_ACK || state == State.ACK_RECEIVED_PENDING) {
			
			// Waits only when nothing is queued; the queue is checked again afterwards because the
			// await may end by timeout or a spurious wakeup.
			if (probeZeroUtilEvents.isEmpty()) {		

				zeroUtilLock.lock();
				try {
					if ( LOG.isTraceEnabled()) {
						LOG.trace("Waiting on event queue with timeout : + " + waitTimeout);
					}
					probeZeroEvent.await(waitTimeout, TimeUnit.MILLISECONDS);
				} finally {
					zeroUtilLock.unlock();
				}
			}
			// Still empty means the wait timed out. Example: with the probe not zeroed and no ack
			// within 500 ms, this throws. After an ack with timeout 10000, no RUN_PROBE_ZERO
			// within 10 s publishes the pending-timeout event and then throws.
			if (probeZeroUtilEvents.isEmpty()) {

				if ( LOG.isTraceEnabled()) {
					LOG.trace("Event queue is empty");
				}

				switch(state) {
				
				case WAIT_ON_ACK :
					if (device.isProbeZeroed()) {
						// an ack is not required when the probe is already zeroed
						return true;
					}
					throw new MeasureException("Probe zero required & no ProbeZeroUtilEventType.ACKNOWLEDGED_PENDING received ");
				case ACK_RECEIVED_PENDING:
 
					device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZER0_PENDING_TIMEOUT));
					
					throw new MeasureException("Pending timeout after ProbeZeroUtilEventType.ACKNOWLEDGED_PENDING received ");
				default:
					throw new MeasureException("Invalid state : " + state);
				}
			}
			
			if (!probeZeroUtilEvents.isEmpty()) {
				
				if ( LOG.isTraceEnabled()) {
					LOG.trace(" Events in  queue " + probeZeroUtilEvents.size());
				}
				// One event is handled per pass, so several queued events are processed in order
				// over successive passes without waiting.
				ProbeZeroUtilEvent event = probeZeroUtilEvents.remove();
								
				ProbeZeroUtilEventType eventType = event.getType();
				
				switch (eventType) {
				
				// A second pending ack is rejected; the first ack's timeout becomes the wait for
				// the run request.
				case ACKNOWLEDGED_PENDING:
					if (state == State.WAIT_ON_ACK) {
						state = State.ACK_RECEIVED_PENDING;
						waitTimeout = event.getTimeoutMS();
						if ( LOG.isTraceEnabled()) {
							LOG.trace("Ack received with timeout of : " + waitTimeout);
						}
					}
					else {
						throw new MeasureException("Invalid state for ProbeZeroUtilEventType.ACKNOWLEDGED_PENDING : " + state);
					}
					break;
				// Valid only as the first event, and only when the device already reports a zeroed
				// probe.
				case ACKNOWLEDGED_NOT_PENDING :
					if (state == State.WAIT_ON_ACK && device.isProbeZeroed()) {
						return true;
					}
					else {
						throw new MeasureException("Invalid state for ProbeZeroUtilEventType.ACKNOWLEDGED_NOT_PENDING, state : " + state + " probe zeroed : " + device.isProbeZeroed());
					}
				// Ignored while still waiting for an ack, as are ACCEPTED and CANCELED in this
				// phase; the run request is the only way to reach the zeroing loop.
				case RUN_PROBE_ZERO:
					if (state == State.ACK_RECEIVED_PENDING) {
						state = State.RUN;
					}
				default:
					break;
				}
			}
		}

		// Each pass is one zeroing attempt followed by one wait for the operator's verdict;
		// RUN_PROBE_ZERO repeats the attempt, so retries loop here.
		while(state == State.RUN) {
			// Perform probe zeroing
			device.setProbeZeroed(false);
			// The zeroed flag was cleared just before this, so a failed, cancelled or abandoned
			// attempt leaves the device not zeroed; dmmValue stays null only if the first read
			// throws.
			DmmValue dmmValue = null;
			try {
				
				// wait for a valid value before running zeroing
				final long validWaitStart = System.currentTimeMillis();
				// Reads at least once and keeps reading until the DC value is valid or 15 s pass;
				// an invalid last reading is raised as a MeasurementException, so the catch
				// reports it as a failed zero.
				do {
					dmmValue = device.readDMM();
				} while (dmmValue.getDcValid() != 1
						&& System.currentTimeMillis() - validWaitStart < PROBE_ZERO_TIMEOUT);
				// Reported like a failed zero (catch below), so the operator can retry or cancel.
				if (dmmValue.getDcValid() != 1) {
					throw new MeasurementException("No valid reading before probe zero within timeout", 99);
				}
				
				if ( LOG.isTraceEnabled()) {
					LOG.trace("pre-zero raw : " + dmmValue.getDcValue());
				}
				// The valid pre-zero reading is published twice, first as the pre-zero value and
				// then as the first running update.
				Measurement preZero = this.createMeasurementObject(VcmmUnits.RESISTANCE, 
						dmmValue.getDcValue(),
						dmmValue.getTimeStampValue(),
						dmmValue.getDcValid() == 1);

				ProbeEventData probeEventData = new ProbeEventData(probe, channelRef, type, preZero);
				device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_READ_PRE_ZERO, probeEventData));

				device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_RUNNING, probeEventData));
				
				// The settle timeout is counted from here, before the IOCTL, separately from the
				// time spent waiting for a valid reading.
				final long start = System.currentTimeMillis();

				MmApiIOCTLItem inputIOCTL = new MmApiIOCTLItem();
				inputIOCTL.setIoctlValue(JMmApiConstants.MM_POWER.MM_ON);
				inputIOCTL.setIoctlType(JMmApiConstants.MM_API_IOCTL_TYPE.MM_IOCTL_ENUM);
				// probe zero IOCTL function
				jmmapi.JMMIOCTL(channelRef, 1610616846L,
						inputIOCTL);
				// Each reading is published as a running event, and invalid readings are skipped
				// until the timeout. The loop ends on a DC value of exactly 0 or once 15 s have
				// elapsed. Example: readings 37, 12, 0 within 2 s end the loop with elapsed near
				// 2000 and lead to ZEROED.
				long elapsed;
				// wait for 0 or timeout
				while(true) {

					dmmValue = device.readDMM();
					Measurement zeroing = this.createMeasurementObject(VcmmUnits.RESISTANCE,
							dmmValue.getDcValue(),
							dmmValue.getTimeStampValue(),
							dmmValue.getDcValid() == 1);

					probeEventData = new ProbeEventData(probe, channelRef, type, zeroing);

					device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_RUNNING, probeEventData));					

					elapsed = System.currentTimeMillis() - start;
					if ((dmmValue.getDcValid() != 1) && (elapsed < PROBE_ZERO_TIMEOUT)) {
						continue;
					}

					if ( LOG.isTraceEnabled()) {
						LOG.trace("post zero read raw : " + dmmValue.getDcValue());
					}
					// Recomputed so that the exit test also counts the time spent logging.
					elapsed = System.currentTimeMillis() - start;
					if ((dmmValue.getDcValue() == 0) || (elapsed >= PROBE_ZERO_TIMEOUT)) {
						break;
					}
				}
				// Failure needs both the timeout and a non-zero value, so a 0 read just as the
				// time runs out still counts as zeroed.
				if (elapsed >= PROBE_ZERO_TIMEOUT && dmmValue.getDcValue() != 0) {
					state = State.FAILED;

					Measurement failedZero = this.createMeasurementObject(VcmmUnits.RESISTANCE, 
							dmmValue.getDcValue(),
							dmmValue.getTimeStampValue(),
							dmmValue.getDcValid() == 1);
					probeEventData = new ProbeEventData(probe, channelRef, type, failedZero);

					device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_FAILED, probeEventData));					

					LOG.error("Zero failed, timeout on reading '0' from");
				} else {
					state = State.ZEROED;
					if ( LOG.isTraceEnabled()) {
						LOG.trace("time taken to settle : " + elapsed);
					}
					Measurement postZero = this.createMeasurementObject(VcmmUnits.RESISTANCE, 
							dmmValue.getDcValue(),
							dmmValue.getTimeStampValue(),
							dmmValue.getDcValid() == 1);
					probeEventData = new ProbeEventData(probe, channelRef, type, postZero);

					device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_COMPLETE, probeEventData));

				}
			} catch (MeasurementException e) {
				// A MeasurementException from a read, from the IOCTL or from the no-valid-reading
				// check ends this attempt as FAILED; the operator can still retry with
				// RUN_PROBE_ZERO.
				state = State.FAILED;

				Measurement failedZero = null;
				// Without any reading, the failure event carries an invalid measurement with value
				// and timestamp 0.
				if (dmmValue != null) {
					failedZero = this.createMeasurementObject(VcmmUnits.RESISTANCE, 
							dmmValue.getDcValue(),
							dmmValue.getTimeStampValue(),
							dmmValue.getDcValid() == 1);
				}
				else {
					failedZero = this.createMeasurementObject(VcmmUnits.RESISTANCE, 
							0l,
							0l,
							false);
				}

				ProbeEventData probeEventData = new ProbeEventData(probe, channelRef, type, failedZero);
				device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_FAILED, probeEventData));

				LOG.error("Zero failed, MeasurementException: " + e.getMessage());
			}
			
			// if we get Accepted, save the current val as the current reference
			// else initiate run probe zero
			// need to wait on connection lost or cancel zero
			if (probeZeroUtilEvents.isEmpty()) {		

				// Waits up to the ack's timeout for the operator's verdict on this attempt.
				zeroUtilLock.lock();
				try {
					probeZeroEvent.await(waitTimeout, TimeUnit.MILLISECONDS);
				} finally {
					zeroUtilLock.unlock();
				}
			}
			if (!probeZeroUtilEvents.isEmpty()) {		

				ProbeZeroUtilEvent event = probeZeroUtilEvents.remove();

				ProbeZeroUtilEventType eventType = event.getType();
				if ( LOG.isTraceEnabled()) {
					LOG.trace("Event type received  : " + eventType);
				}
				// RUN_PROBE_ZERO starts another attempt even after a success. ACCEPTED is the only
				// path that marks the device zeroed. CANCELED returns false whatever the result.
				switch(eventType) {
				case RUN_PROBE_ZERO  :
					state = State.RUN;
					break;
				case ACCEPTED :
					if (state == State.ZEROED) {
						device.setProbeZeroed(true);
						device.notifyProbeEventListeners(new ProbeEvent(ProbeEventType.PRB_ZERO_CURRENT_ACCEPTED));
						return true;
					}
					else {
						throw new MeasureException("Invalid state for ProbeZeroUtilEventType.ACCEPTED : " + state);
					}
				case CANCELED :
					return false;
				// Any other event leaves the state at ZEROED or FAILED, which ends the loop and
				// returns false below.
				default:
					break;
				}

			}
			else {
				// With no verdict in time this throws, and the message tells a reached zero from a
				// failed one.
				if (state == State.ZEROED) {
					throw new MeasureException("No confirmation event received within timeout, current state : " + state);
				}
				else {
					throw new MeasureException("No confirmation event received within timeout : no valid zero achieved");
				}
			}
		}

		// Reached only after an event other than RUN_PROBE_ZERO, ACCEPTED or CANCELED ends the
		// attempt loop.
		LOG.warn("Exiting with : " + state);
		return false;
	}
	
	/**
	 * Wraps a raw DMM reading as a Measurement, storing the value both as the raw number and as a
	 * quantity in unit u; every caller here passes resistance.
	 */
	private Measurement createMeasurementObject(Unit u, long value, long timestamp, boolean isValid) {
		
		Measurement dataMeasurement = new Measurement();

		dataMeasurement.setValue(value);
		dataMeasurement.setTimestamp(timestamp);
		dataMeasurement.setValidMeasurement(isValid);
		dataMeasurement.setQuantity(NumberQuantity.of(value, u));
		return dataMeasurement;
	}

}
