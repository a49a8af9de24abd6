package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import java.io.IOException;

/**
 * Condition with an armed state and actions run when it fires.
 */
public interface Trigger {
	
	public int getID();

    public Condition getCondition();

    public void setCondition(Condition condition) throws IOException;

    public void setArmed(boolean state);

    public boolean isArmed();

    /**
     * Armed state the trigger starts in.
     */
    public boolean isInitiallyArmed();
    
    /**
     * Returns the triggered state.
     */
    boolean isTriggered();

    /**
     * Actions added here run on every firing.
     */
    public void addAction(TriggerAction a);
    
    /**
     * Create a clone of this trigger for use as archive data.
     */
	public Trigger createArchiveClone();

}
