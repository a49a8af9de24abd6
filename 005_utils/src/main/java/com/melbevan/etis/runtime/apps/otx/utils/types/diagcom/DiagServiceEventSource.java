/*
 * Event source that registers itself as the listener of one DiagService. On each result callback
 * it stores a DiagServiceEvent and counts down the latch. run waits on that latch and then
 * unregisters.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.AbstractEventSource;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagServiceEventSource extends AbstractEventSource implements DiagServiceEventListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiagServiceEventSource.class);
    protected DiagService diagService;

    public DiagServiceEventSource(CountDownLatch latch, EventVariable eventVar, DiagServiceVariable diagService) {
        super(latch, eventVar);
        // Throws NullPointerException if the variable's getValue returns null. Registering
        // replaces any listener the service already had.
        this.diagService = diagService.getValue();
        this.diagService.setDiagServiceEventListener(this);
    }

    @Override
    public void resultArrived() {
        // The event is set before countDown, so when await returns in run the event is already in
        // place.
        synchronized (latch) {
            setEvent(new DiagServiceEvent(diagService));
            latch.countDown();
        }
    }

    @Override
    public void run() {
        try {
            latch.await();
        } catch (InterruptedException ie) {
            LOGGER.error("Interrupted " + diagService, ie);
            return;
        } finally {
            LOGGER.debug("Unregistering listener for " + diagService);
            diagService.removeDiagServiceEventListener();
        }
    }
}
