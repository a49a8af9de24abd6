/*
 * A mutable holder for one int, overwritten with set and read with get; the value can be printed
 * in any radix.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

public class IntValue {

    private int value;

    public IntValue(int init) {
        this.value = init;
    }

    public void set(int v) {
        this.value = v;
    }

    public int get() {
        return (this.value);
    }

    /**
     * Formats the value in the given radix, e.g. 255 with radix 16 gives "ff", and -255 gives
     * "-ff".
     */
    public String toString(int radix) {
        Integer valInteger = new Integer(value);
        return (Integer.toString(valInteger.intValue(), radix));
    }

}
