/*
 * Wraps a single mutable long that can be read and overwritten after construction.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

public class LongValue {
    private long value;
    
    public LongValue(long init) {
        value = init;
    }
    
    public void set(long val) {
        value = val;
    }
    
    public long get() {
        return value;
    }
}
