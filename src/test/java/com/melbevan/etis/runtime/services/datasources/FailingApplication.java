package com.melbevan.etis.runtime.services.datasources;

/** A tiny application whose main fails. */
public class FailingApplication extends RecordingApplication {

    @Override
    public void main() throws Exception {
        // run wraps this exception, and ChildApplication is expected to turn it into an ERROR
        // state.
        throw new IllegalStateException("application failed");
    }
}
