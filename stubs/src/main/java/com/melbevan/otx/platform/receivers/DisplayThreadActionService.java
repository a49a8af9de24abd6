/*
 * Stand-in for the host platform's FastDownloaderActionService (016): the platform's display UI
 * thread, one long-lived thread. runDisplayUIThread runs the work on it and waits until it ends,
 * as a display's synchronous exec does; called on the UI thread itself, it runs the work at once.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.sync.fastdownloader.FastDownloaderActionService;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DisplayThreadActionService implements FastDownloaderActionService {

    public static final String THREAD_NAME = "platform-display-ui";

    private final ExecutorService display = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, THREAD_NAME);
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void runDisplayUIThread(Runnable work) {
        if (THREAD_NAME.equals(Thread.currentThread().getName())) {
            work.run();
            return;
        }
        Future<?> done = display.submit(work);
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted waiting for the display thread", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
