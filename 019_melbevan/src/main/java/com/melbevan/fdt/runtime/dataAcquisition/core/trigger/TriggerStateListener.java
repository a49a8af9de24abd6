/*
 * Callback that receives a TriggerEvent holding a trigger's old and new states.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

public interface TriggerStateListener {
    void triggerStateChanged(TriggerEvent newState);
}
