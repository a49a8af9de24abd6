/*
 * Callback a DiagService can invoke to signal that a result has arrived.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import java.util.EventListener;

public interface DiagServiceEventListener extends EventListener {
    void resultArrived();
}
