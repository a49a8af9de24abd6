/*
 * Pairs each resistor option's display label with its numeric value, where a K in the label means
 * a factor of 1000, e.g. 1K is 1000 and 100K is 100000.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum ResistorType {

    RESISTOR_10("10", 10l),
    RESISTOR_330("330", 330l),
    RESISTOR_1K("1K", 1000l),
    RESISTOR_100K("100K", 100000l);

    private final String readableValue;
    private final long resistanceValue;


    ResistorType(String readableValue, long resistanceValue) {
        this.readableValue = readableValue;
        this.resistanceValue = resistanceValue;
    }

    public String getReadableValue() {
        return readableValue;
    }

    public long getResistanceValue() {
        return resistanceValue;
    }
}
