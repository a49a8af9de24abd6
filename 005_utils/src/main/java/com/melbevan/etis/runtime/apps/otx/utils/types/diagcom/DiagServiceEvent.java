/*
 * Event that holds the DiagService whose result arrived; DiagServiceEventSource creates it when
 * its listener callback fires.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.Event;

public class DiagServiceEvent extends Event {

    private DiagService diagService;

    public DiagServiceEvent(DiagService diagService) {
        super(new StringLiteral(""), new StringLiteral(""), "");
        this.diagService = diagService;
    }
}
