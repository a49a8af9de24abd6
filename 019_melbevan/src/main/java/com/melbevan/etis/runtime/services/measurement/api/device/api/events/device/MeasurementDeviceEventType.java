/*
 * Maps the numeric sub-event ids reported for a measurement module onto enum constants, in both
 * directions. A static map, filled once from every constant, backs both the id validity check and
 * the lookup that turns an id into a constant.
 */
package com.melbevan.etis.runtime.services.measurement.api.device.api.events.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for Measurement Device Event Type
 * 
 * 
 */
public enum MeasurementDeviceEventType {

	MM_SUBEVT_MOD_DISCONNECTED(1), MM_SUBEVT_MOD_POWER_REMOVED(2), MM_SUBEVT_MOD_POWER_RESTORED(3), MM_SUBEVT_MOD_TEMP_HIGH(4),
	MM_SUBEVT_MOD_TEMP_OK(5);

	private final Integer eventId;
	private static final Map<Integer, MeasurementDeviceEventType> eventIdToEventTypeMap;

	static {
		// The static block runs after all constants exist, so values() returns every constant and
		// each id gets one map entry.
		eventIdToEventTypeMap = new HashMap<Integer, MeasurementDeviceEventType>();
		for (MeasurementDeviceEventType det : MeasurementDeviceEventType.values()) {
			eventIdToEventTypeMap.put(det.eventId, det);
		}
	}

	MeasurementDeviceEventType(int eventId) {
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * Checks the id first, so 4 returns MM_SUBEVT_MOD_TEMP_HIGH, while 0 or 6 throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static MeasurementDeviceEventType getEventTypByEventId(int eventId) {
		if (isValidEventId(eventId)) {
			return eventIdToEventTypeMap.get(eventId);
		} else {
			throw new IllegalArgumentException("Event Id is not valid");
		}
	}

	public static boolean isValidEventId(int eventId) {
		if (eventIdToEventTypeMap.containsKey(eventId)) {
			return true;
		}
		return false;
	}

}
