/*
 * Cancels the shared measurement when a screen-closed event arrives, running the cancel on its own
 * thread so the event caller returns at once; an atomic flag lets only one cancellation run at a
 * time.
 */
package com.melbevan.etis.runtime.apps.otx.core.listener;

import com.melbevan.etis.runtime.apps.otx.core.SharedLibrary;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Listens for screen close event and cancels the measurement.
 */
public class MeasurementScreenEventListener implements ScreenEventListener {
    private static final Logger LOG = Logger.getLogger(MeasurementScreenEventListener.class);
    private static final String SCREEN_CLOSED_EVENT = "SCREEN_CLOSED_EVENT";
    private final AtomicBoolean busyCancellingMeasurement = new AtomicBoolean();

    @Override
    public void onEvent(String eventType) {
        // compareAndSet sets the flag only if it was false, so a second close event during a
        // cancel starts no thread.
        if (SCREEN_CLOSED_EVENT.equals(eventType) && busyCancellingMeasurement.compareAndSet(false, true)) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    cancelMeasurement();
                }
            });
            thread.start();
        }
    }

    private void cancelMeasurement() {
        try {
            LOG.info("Cancelling measurement...");
            SharedLibrary.cancelMeasurement();
            LOG.info("Measurement cancelled.");
        } finally {
            // Reset in finally so a failing cancel does not block later attempts.
            busyCancellingMeasurement.set(false);
        }
    }
}
