package com.melbevan.etis.runtime.services.measurement.api.device.api.events.probe;

/**
 * Enumeration for Probe Event Type
 * 
 * 
 */
public enum ProbeEventType {

	/**
	 * Used to indicate probe has been removed for a given channel. The ProbeEvent must include the channel number for
	 * the channel where the connection change occurred.
	 */
	PRB_DISCONNECTED,

	/**
	 * Used to indicate probe has been connected for a given channel. The ProbeEvent must include the channel number for
	 * the channel where the connection change occurred. The ProbeEvent may include information about the probe which
	 * provided the connection indication.
	 */
	PRB_CONNECTED,

	/**
	 * Used to indicate high current probe jaws opened for a given channel. These jaws open criteria specifies that
	 * jaws are always initially closed (i.e. zero requested). Only indicates that a probe is present NOT if the jaws
	 * are configured in fixed range mode. The ProbeEvent must include the channel number for the channel where the
	 * connection change occurred. Defined probes which support the jaws open / closed feature would allow the
	 * appropriate channel to be released when the jaws open detection occurs. For other probes (auto detect mode) no
	 * release would occur for these probes.
	 */
	PRB_JAWS_OPEN,
	/**
	 * Used to indicate high current probe jaws closed for a given channel. These jaws closed criteria specifies that
	 * without querying the jaws have opened and re-closed without the jaws open call to the probe. Controls call flow
	 * for the zero required event. The ProbeEvent must include the channel number for the channel where the connection
	 * change occurred.
	 */
	PRB_JAWS_CLOSED,

	/**
	 * Used to indicate button(s) have been pressed for an auto detect probe. The ProbeEvent must include the channel
	 * number for the channel where the connection change occurred.
	 */
	PRB_PRESS,

	/**
	 * Used to indicate button(s) have been released for an auto detect probe. The ProbeEvent must include the channel
	 * number for the channel where the connection change occurred.
	 */
	PRB_RELEASE,

	/**
	 * The probe is installed on a channel requiring a zero action before a valid measurement can be provided. Control
	 * flow would interpret this event on receipt from probe settings or properties exchanges for the probe.
	 */
	PRB_ZERO_REQUIRED,

	/**
	 * The probe is installed on a channel allowing with optional zero but zero is not required. Control flow would
	 * interpret this event on receipt from probe settings or properties exchanges for the probe.
	 */
	PRB_ZERO_OPTIONAL,

	/**
	 * The expected probe zero has been read as the current zero and is pending acceptance or rejection. The probe
	 * currently has a remembered zero and that value has been read prior to forcing a zero request. Control flow would
	 * interpret this event on receipt prior to allow a new zero acquisition.
	 */
	PRB_ZERO_READ_PRE_ZERO,

	/**
	 * Used to indicate a zero acknowledgement has been sent by the probe and the zero operation is still in progress.
	 * The operation has exceeded the expected completion time.
	 */
	PRB_ZER0_PENDING_TIMEOUT,

	/**
	 * Used to indicate the zero operation has failed for the probe
	 */
	PRB_ZERO_FAILED,

	/**
	 * Used to indicate probe zeroing and calibration of possible is complete. Measurement Software updates meter (no
	 * action by applications).
	 */
	PRB_ZERO_COMPLETE,

	/**
	 * Used to indicate that a zero acknowledgement has been sent to the probe and that the probe hae indicated that the
	 * zero process is still in progress.
	 */
	PRB_ZERO_RUNNING,

	/**
	 * Used to indicate that the pre-zero value has been accepted.
	 */
	PRB_ZERO_CURRENT_ACCEPTED,

	/**
	 * When needing to read current zero acceptance it is possible that the driver zero_active message does not indicate
	 * if the stored zero probe was ever received. VTS performs a force zero after reading the zero_pre current zero
	 * prior to acceptance and it is possible in some cases that the zero force does not provide an ack or nack. If an
	 * ack is not acquired it is assumed that the zero_active indication implies the stored value is received as
	 * accepted. Since it does not ensure that the probe order to provide a new non-ambiguous zero result (yes or no) the
	 * state machine is restored to the normal non zero sequencing.
	 */
	PRB_ZERO_NO_ACK_VALID_ZER0;

}
