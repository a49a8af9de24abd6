/*
 * A mutable holder for one float that callers can overwrite with set and read back with get.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

public class FloatValue {
    private float value;

    public FloatValue(float init) {
        this.value = init;
    }

    public void set(float v) {
        this.value = v;
    }

    public float get() {
        return (this.value);
    }

    public String toString() {
        // The boxing and unboxing gives the same text as Float.toString(value), e.g. 1.5f prints
        // as "1.5".
        Float valFloat = new Float(this.value);
        return (Float.toString(valFloat.floatValue()));
    }
}
