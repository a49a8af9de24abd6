/*
 * Lets a thread wait until a message has been written or its write has failed. A FutureTask over a
 * callable that reads the written flag holds the shared state. waitOnWrite blocks in get until
 * signalWrite runs the task or writeException completes it with an error.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event signaled on write. A callback producing whether or not a write has
 * been done is provided.
 *
 */
public class SignaledWriteRequest {
    private static final Logger LOG = LoggerFactory.getLogger(SignaledWriteRequest.class);

    private final PassThruMsg msg;

    private SignalEvent signalEvent = new SignalEvent();

    /**
     * The callable reads this flag when the task runs, and signalWrite sets it true just before,
     * so a successful wait completes with true.
     */
    private boolean written;

    /**
     * Must stay declared after signalEvent, because it is built from that field during
     * initialisation.
     */
    private SignalTask task = new SignalTask(signalEvent);

    private class SignalTask extends FutureTask {
        SignalTask(SignalEvent event) {
            super(event);
        }

        /**
         * Only delegates; overriding it makes setException callable from the enclosing class.
         */
        @Override
        protected void setException(Throwable e) {
            super.setException(e);
        }
    }

    private class SignalEvent implements Callable {
        @Override
        public Boolean call() {
            return written;
        }
    }

    SignaledWriteRequest(PassThruMsg msg) {
        this.msg = msg;
        written = false;
    }

    public PassThruMsg getMsg() {
        return msg;
    }

    /**
     * Waits on msg write.
     *
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public void waitOnWrite()
        throws InterruptedException, VciDeviceException {

        try {
            // Blocks until the task completes; the Boolean result is discarded.
            task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof J2534Exception) {
                throw (J2534Exception) e.getCause();
            }

            // Any other cause is wrapped in a VciDeviceException.
            throw new VciDeviceException(e.getCause());
        }
    }

    /**
     * Signals that this was written
     */
    public void signalWrite() {
        written = true;
        // As with any FutureTask, only the first of run or setException completes it; later
        // signals change the flag but not what waiters see.
        task.run();
    }

    public void writeException(J2534Exception e) {
        written = false;
        task.setException(e);
        LOG.info("exception state set");
    }
}
