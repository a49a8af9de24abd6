/*
 * Pairs the numeric status from a native ioctl call with its output object, whose type depends on
 * the request and may be null.
 */
package com.melbevan.etis.runtime.j2534.win32.data;

public class PassThruIoctlResult {
    
    private final long returnValue;
    private Object output = null;

    public PassThruIoctlResult(long returnValue, Object output) {
        this.returnValue = returnValue;
        this.output = output;
    }

    public long getReturnValue() {
        return returnValue;
    }

    public Object getOutput() {
        return output;
    }

}
