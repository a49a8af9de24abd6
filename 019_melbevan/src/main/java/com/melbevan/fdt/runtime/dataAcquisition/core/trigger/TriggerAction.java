/*
 * Action attached to a Trigger via addAction, given session, owner and event.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.Session;

public interface TriggerAction {
    void onFired(Session session, Trigger owner, TriggerEvent event);
}
