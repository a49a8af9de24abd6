package com.melbevan.etis.runtime.apps.otx.binders;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;

/**
 * The binder tests' OTX application: its main() runs the job the test set, the way generated OTX
 * code calls the binders from main(), and keeps what the job threw for the test to see.
 */
public class BinderApp extends BaseApplication {

    /** A piece of generated OTX code. */
    public interface Job {
        void run(BaseApplication application) throws Exception;
    }

    /**
     * These fields are volatile, so a value written by one thread is seen by the thread that reads
     * it next.
     */
    static volatile Job job;
    static volatile Throwable failure;

    @Override
    public void main() throws Exception {
        try {
            job.run(this);
        } catch (Exception | Error e) {
            // The failure is kept for the test and rethrown, so the code running main() sees it
            // too.
            failure = e;
            throw e;
        }
    }
}
