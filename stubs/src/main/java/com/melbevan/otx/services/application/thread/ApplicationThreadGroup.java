/*
 * Stand-in for the host platform: the thread group an application's threads run in; when the main thread ends it can wait for the others.
 */
package com.melbevan.otx.services.application.thread;

public class ApplicationThreadGroup extends ThreadGroup {

    private volatile Thread mainThread;

    public ApplicationThreadGroup(String name) {
        super(name);
    }

    public void setMainThread(Thread mainThread) {
        this.mainThread = mainThread;
    }

    public Thread getMainThread() {
        return mainThread;
    }

    /**
     * Called by the main thread when it is done.
     *
     * @param waitForThreadsToComplete whether to wait for the group's other threads to end.
     */
    public void mainProcessingFinished(boolean waitForThreadsToComplete) {
        if (!waitForThreadsToComplete) {
            return;
        }
        Thread[] threads = new Thread[activeCount() + 8];
        int count = enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            if (threads[i] != Thread.currentThread() && threads[i] != mainThread && !threads[i].isDaemon()) {
                try {
                    threads[i].join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
