/*
 * Runs one kind of work (read, write or jobs) as a Runnable over every multiplexer the executor
 * holds. run calls the subclass's call on each multiplexer in turn, and if any reports it is not
 * done, the whole operation resubmits itself to the executor's thread pool, so passes repeat until
 * every remaining multiplexer reports done. A multiplexer that throws MultiplexerDeathException is
 * removed from the executor and terminated.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SaturnOperation implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(SaturnOperation.class);

    private final String name;

    private final SaturnExecutor executor;

    protected SaturnOperation(String name, SaturnExecutor executor) {
        this.name = name;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        // Becomes true once any call returns false; for example, done values true, false, true
        // leave it true, so a new pass is scheduled.
        boolean moreToDo = false;
        for (SaturnPhysicalChannelImpl mux : executor.getMultiplexers()) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Performing op:" + name + " on mux=" + mux);
            }
            try {

                boolean done = call(mux);

                moreToDo = moreToDo || !done;

                if (LOG.isTraceEnabled()) {
                    LOG.trace("op:" + name + " done=" + done + ", moreToDo=" + moreToDo);
                }
            } catch (MultiplexerDeathException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("PhysicalChannel " + mux + " died; removing from executor");
                }

                // The dead multiplexer is taken out of the executor before it is terminated, and
                // the loop then carries on with the other multiplexers.
                executor.removeMultiplexer(mux);
                // Sets the interrupt flag of the thread running this operation; it does not stop
                // the loop.
                Thread.currentThread().interrupt();

                mux.terminate();
            }
        }

        if (moreToDo) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("More to do - rescheduling op:" + name);
            }

            // Resubmits this same instance instead of looping here, so each task makes one pass
            // and the thread is released between passes.
            executor.getExecutor().execute(this);
        }
    }

    /**
     * Performs one step on a multiplexer: returns true when nothing is left to do, false to ask
     * for another pass, or throws when the multiplexer has died.
     */
    protected abstract boolean call(SaturnPhysicalChannelImpl mux)
        throws MultiplexerDeathException;

    /**
     * Each factory wraps one multiplexer method in an operation whose fixed name appears only in
     * log lines.
     */
    public static SaturnOperation doRead(SaturnExecutor executor) {
        return new SaturnOperation("READ", executor) {
            @Override
            protected boolean call(SaturnPhysicalChannelImpl mux)
                throws MultiplexerDeathException {
                return mux.doRead();
            }
        };
    }

    public static SaturnOperation doWrite(SaturnExecutor executor) {
        return new SaturnOperation("WRITE", executor) {
            @Override
            protected boolean call(SaturnPhysicalChannelImpl mux)
                throws MultiplexerDeathException {
                return mux.doWrite();
            }
        };
    }

    public static SaturnOperation doJobs(SaturnExecutor executor) {
        return new SaturnOperation("JOBS", executor) {
            @Override
            protected boolean call(SaturnPhysicalChannelImpl mux)
                throws MultiplexerDeathException {
                return mux.doJobs();
            }
        };
    }
}
