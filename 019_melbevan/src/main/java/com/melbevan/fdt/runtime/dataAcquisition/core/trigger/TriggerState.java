package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the possible states for a trigger state machine.
 * 
 * The basic triggering sequence is: DISARMED -> ARMED -> FIRING -> DISARMED
 * where normally a trigger begins in a DISARMED state. Once disarmed, there is
 * no state transition and it stays in the DISARMED state. The follow on state
 * ARMED states. Once a trigger fires it was in ARMED state previously and toggles to
 * FIRING. Depending on the settings of the trigger. the trigger may or may not
 * fire again. If the auto-disarm flag is set, the trigger will stay in the
 * FIRING state and require manual re-arming. If auto-disarm is not set, the
 * trigger state toggles on FIRING and auto disarms until it is re-armed
 * 
 * The trigger state can be set to any known state, however, any actions which
 * are associated with a trigger state transition will NOT be triggered.
 */
public enum TriggerState {
	
	/**
	 * Disarmed trigger.
	 */
	DISARMED(0x00),
	/**
	 * Armed but not firing trigger.
	 */
	ARMED(0x01),
	/**
	 * Armed and firing trigger.
	 */
	FIRING(0x02);

	/**
	 * Encoded byte form of the state.
	 */
	public final byte value;

	/**
	 * Masking keeps the low byte only, e.g. 0x02 becomes (byte) 2.
	 */
	private TriggerState(final int value) {
		this.value = (byte) (value & 0xFF);
	}

	/**
	 * Built lazily on the first lookup; only read and written under the class lock in byValue.
	 */
	private static Map<Byte, TriggerState> VALUE_CACHE = null;

	/**
	 * Returns null for a byte that matches no state, e.g. 0x03. Synchronized so that two first
	 * calls cannot build the map at the same time.
	 */
	public static synchronized TriggerState byValue(final byte value) {
		if (VALUE_CACHE == null) {
			Map<Byte, TriggerState> tmp = new HashMap<Byte, TriggerState>();
			for (TriggerState evt : TriggerState.values()) {
				tmp.put(evt.value, evt);
			}
			// Made unmodifiable so that later lookups cannot change it.
			VALUE_CACHE = Collections.unmodifiableMap(tmp);
		}
		return VALUE_CACHE.get(value);
	}

}
