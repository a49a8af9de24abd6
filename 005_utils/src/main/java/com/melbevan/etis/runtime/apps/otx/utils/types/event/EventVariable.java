package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenVariable;

/**
 * Data type used to model an event. Extends {@link GuardedValue} and wraps an
 * {@link Event}.
 *
 */
public class EventVariable extends GuardedValue<Event> {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new <code>EventVariable</code>.
	 */
	public EventVariable() {
		// The cast chooses the Event constructor. Until a value is set, every getter that
		// dereferences the event throws NullPointerException.
		this((Event) null);
	}

	/**
	 * Constructs a new <code>EventVariable</code> with the given {@link Event
	 * Event} as its initial value.
	 *
	 * @param value
	 *            the initial value for the guarded event
	 */
	public EventVariable(Event value) {
		super(value);
	}

	/**
	 * @return the event type for this event
	 */
	public StringLiteral getEventType() {
		// Each call wraps the event's type string in a new literal.
		return new StringLiteral(getValue().getType());
	}

	/**
	 * @return the Event old value for this object
	 */
	public Object getOldValue() {
		// Unlike getNewValue, this accepts any event type and returns the raw value held by the
		// event's old-value wrapper.
		return getValue().getOldValue().getValue();
	}

	/**
	 * @return the Event new value for this object
	 * @throws TypeMismatchException
	 *             if the Event is not of class ThresholdExceededEvent,
	 *             ScreenClosedEvent or MonitorChangeEvent
	 */
	public Object getNewValue() throws TypeMismatchException {
		// Only these three event types, and their subclasses, may have their new value read. Any
		// other type, TimerExpiredEvent included, is rejected.
		if (!(getValue() instanceof MonitorChangeEvent)
				&& !(getValue() instanceof ThresholdExceededEvent) && !(getValue() instanceof ScreenClosedEvent)) {
			throw new TypeMismatchException("This event \"" + getValue().getClass()
					+ "\" was not raised by either of MonitorChangeEventSource/ThresholdExceededEvent/ScreenClosedEvent or one of their descendants.");
		}
		return getValue().getNewValue().getValue();
	}

	/**
	 * @return true if the underlying event is a time expired
	 */
	public BooleanLiteral isTimerExpiredEvent() {
		// The instanceof checks below return false when no event is held, rather than throwing.
		return new BooleanLiteral(getValue() instanceof TimerExpiredEvent);
	}

	/**
	 * @return true if the underlying event is a MonitorChange
	 */
	public BooleanLiteral isMonitorChangeEvent() {
		return new BooleanLiteral(getValue() instanceof MonitorChangeEvent);
	}

	/**
	 * @return true if the underlying event is a ThresholdExceeded event
	 */
	public BooleanLiteral isThresholdExceededEvent() {
		return new BooleanLiteral(getValue() instanceof ThresholdExceededEvent);
	}

	/**
	 * @return true if the underlying event is a DeviceEvent.
	 */
	public BooleanLiteral isDeviceEvent() {
		return new BooleanLiteral((getValue() instanceof DeviceEvent));
	}
	/**
	 * This method will return the service name associated with the Etis device
	 * from the event.
	 *
	 * @return the service name of the device.
	 * @throws TypeMismatchException
	 *             if the event was not raised by a device service.
	 */
	public StringLiteral getDeviceServiceNameFromEvent() throws TypeMismatchException {
		// For a DeviceEvent, the event type is returned as the service name; any other event
		// reaches the exception below.
		if (getValue() instanceof DeviceEvent) {
			return new StringLiteral(getValue().getType());
		}
		throw new TypeMismatchException(
				"This event was not raised by MonitorChangeEventSource or one of its descendants.");
	}

	/**
	 * @return true if underlying event is ScreenClosed.
	 */
	public BooleanLiteral isScreenClosedEvent() {
		return new BooleanLiteral((getValue() instanceof ScreenClosedEvent));
	}

	/**
	 * Checks whether the associated ScreenClosed event's screen variable
	 * matches the parameter supplied
	 *
	 * @param screen the screen to compare with
	 * @return BooleanLiteral true if screens are similar
	 */
	public BooleanLiteral isScreenClosedEvent(ScreenVariable screen) {
		// The screens match when compareTo returns 0. If the screen variable held by the event is
		// null, this throws.
		if ((getValue() instanceof ScreenClosedEvent) && ((ScreenClosedEvent) getValue()).getScreen().compareTo(screen) == 0) {
			return new BooleanLiteral(true);
		} else {
			return new BooleanLiteral(false);
		}
	}

	/**
	 * This method will check to determine of the underlying event is a
	 * ScreenCanceledEvent.
	 *
	 * @return <code>true</code> if the underlying event is a ScreenCanceledEvent.
	 */
	public BooleanLiteral isScreenCanceledEvent() {
		// A cancel is recognised as a ScreenClosedEvent whose type is the literal
		// "REQUEST_CANCEL_EVENT". No separate cancel class is used.
		if ((getValue() instanceof ScreenClosedEvent)
				&& ((ScreenClosedEvent) getValue()).getType().equals("REQUEST_CANCEL_EVENT")) {
			return new BooleanLiteral(true);
		} else {
			return new BooleanLiteral(false);
		}
	}

	/**
	 * This method uses the getEventType method
	 * to compare supplied string to the getEventType response
	 * @deprecated there is no need to use compareTo
	 * @return the {@link Comparable#compareTo(Object) comparison} of this variable
	 *         (this value) to the given event type.
	 */
	@Deprecated
	public int compareTo(StringVariable eventType) {
		// TODO Do we need to switch these?
		return this.getEventType().compareTo(eventType);
	}

}
