package com.melbevan.etis.runtime.vci.j2534.mux.impl.msg;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * A wrapper class that allows {@link PeriodicMessage} messages to behave within the Multiplexer and be de-registered from their
 * mux channel correctly when {@link PeriodicMessage#stopPeriodicMsg()} is called.
 * 
 */
public class MuxPeriodic implements PeriodicMessage {
	/* The periodic message coming from the VCI */
	private final PeriodicMessage vciPeriodic;
	/* The logical channel so we can tell it when we've been closed */
	private final MuxPeriodicOwner logicalChannel;

	public MuxPeriodic(final PeriodicMessage vciPeriodic, final MuxPeriodicOwner logicalChannel) {
		this.vciPeriodic = vciPeriodic;
		this.logicalChannel = logicalChannel;
	}

	@Override
	public long getPeriodicMessageID() {
		return vciPeriodic.getPeriodicMessageID();
	}

	@Override
	public PassThruMsg getMessage() {
		return vciPeriodic.getMessage();
	}

	@Override
	public long getInterval() {
		return vciPeriodic.getInterval();
	}

	@Override
	public void stopPeriodicMsg() throws J2534Exception {
		// The channel is told to drop this periodic even when stopping it on the device throws, so
		// no stale entry stays registered.
		try {
			vciPeriodic.stopPeriodicMsg();
		} finally {
			// Runs after the device call whether it succeeded or not; any exception from the
			// device still reaches the caller.
			logicalChannel.removePeriodic(this);
		}
	}

}
