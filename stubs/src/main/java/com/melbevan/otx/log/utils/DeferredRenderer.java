/*
 * Stand-in for the host platform: a log message that is built only when it is logged.
 */
package com.melbevan.otx.log.utils;

public abstract class DeferredRenderer {

    protected abstract String render();

    @Override
    public String toString() {
        return render();
    }
}
