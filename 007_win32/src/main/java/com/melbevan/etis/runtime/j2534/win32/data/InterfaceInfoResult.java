/*
 * Immutable pair of a numeric status returned by the native call and the array of info strings it
 * produced, which may be null.
 */
package com.melbevan.etis.runtime.j2534.win32.data;

public class InterfaceInfoResult {
    
    private final long returnValue;
    private String[] info = null;

    public InterfaceInfoResult(long returnValue, String[] info) {
        this.returnValue = returnValue;
        this.info = info;
    }

    public long getReturnValue() {
        return returnValue;
    }

    public String[] getInfo() {
        return info;
    }

}
