package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

/**
 * TriggerEvent represents an event which describes the operation and state of triggers.
 */
public interface TriggerEvent extends DaqEvent {

	
	/**
	 * ID of the trigger whose state changed, as from Trigger.getID().
	 */
	public int getTriggerId();

    public TriggerState getNewState();

    public TriggerState getOldState();
    
}
