/*
 * Adds a receive-final-response-max-time override of 180 seconds when the routine being run has
 * number 0x0304. The caller's overrider list is extended in place. For any other routine number it
 * is left unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** See {@link EraseFlashMemoryTimingOverride}, which is related. */
public class CheckValidApplicationTimingOverride extends ReceiveFinalResponseMaxTimeOverride {
	private static final Logger LOG = LoggerFactory.getLogger(CheckValidApplicationTimingOverride.class);

	/**
	 * Routine number compared against routine.getNumber() to decide whether the override applies.
	 */
	private static final int CHECK_VALID_APPLICATION_ROUTINE_ID = 0x0304;

	/**
	 * Fixed timeout used for this routine, whatever its request parameters are.
	 */
	private static final Time ROUTINE_CONTROL_0304_PENDING_TIMEOUT =
			new Time(180L, TimeUnit.SECONDS);

	private CheckValidApplicationTimingOverride(Time timeout) {
		super(timeout);
	}

	/**
	 * The routine is dereferenced without a null check, so callers must pass a non-null routine.
	 */
	public static void addIfRequired(ArrayList<Overrider> timingOverriders, Routine routine){
		if(CHECK_VALID_APPLICATION_ROUTINE_ID == routine.getNumber()){
			Time timeout = ROUTINE_CONTROL_0304_PENDING_TIMEOUT;
			if(LOG.isInfoEnabled()) LOG.info("Routine 0304 (Check valid application) override " +
					TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME + "=" + timeout);

			CheckValidApplicationTimingOverride override =
					new CheckValidApplicationTimingOverride(timeout);
			timingOverriders.add(override);
		}
	}
}
