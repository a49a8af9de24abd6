/*
 * Fixed resistor choices, each with a display label and its resistance as a whole number, e.g.
 * RESISTOR_1K shows as 1K and holds 1000.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

public enum ResistorType {
    RESISTOR_10("10", 10),
    RESISTOR_330("330", 330),
    RESISTOR_1K("1K", 1000),
    RESISTOR_100K("100K", 100000);

    private String readableValue;
    private long resistanceValue;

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
