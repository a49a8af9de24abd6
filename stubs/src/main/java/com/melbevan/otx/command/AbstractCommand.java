/*
 * Stand-in for the host platform's SDK: a command that CommandInvoker hands to the OSGi service of
 * its receiver type R.
 */
package com.melbevan.otx.command;

public abstract class AbstractCommand<R, T, E extends Exception> {

    public abstract T execute(R receiver) throws E;

    protected String getLoggingDetails() {
        return getClass().getSimpleName();
    }
}
