/*
 * Holds one physical dimension as an identifier plus seven integer exponents, all set once in the
 * constructor and then only read through getters, since no field has a setter. toString renders
 * every value in field order as a bracketed list of KEY = value pairs.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

/**
 * Class, that represents {@code PHYS-DIMENSION} entity from OTX.
 *
 */
public class PhysicalDimension {
    private String id;
    private int lengthExp;
    private int timeExp;
    private int massExp;
    private int temperatureExp;
    private int currentExp;
    private int molarAmountExp;
    private int luminousIntensityExp;

    /**
     * Callers must pass the exponents in this exact order: length, time, mass, temperature,
     * current, molar amount, luminous intensity. All seven are int, so swapping two compiles
     * without error and silently stores the wrong exponents.
     */
    public PhysicalDimension(String id, int lengthExp, int timeExp, int massExp,
            int temperatureExp, int currentExp, int molarAmountExp, int luminousIntensityExp) {
        this.id = id;
        this.lengthExp = lengthExp;
        this.timeExp = timeExp;
        this.massExp = massExp;
        this.temperatureExp = temperatureExp;
        this.currentExp = currentExp;
        this.molarAmountExp = molarAmountExp;
        this.luminousIntensityExp = luminousIntensityExp;
    }

    public String getId() {
        return id;
    }

    public int getLengthExp() {
        return lengthExp;
    }

    public int getTimeExp() {
        return timeExp;
    }

    public int getMassExp() {
        return massExp;
    }

    public int getTemperatureExp() {
        return temperatureExp;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getMolarAmountExp() {
        return molarAmountExp;
    }

    public int getLuminousIntensityExp() {
        return luminousIntensityExp;
    }

    @Override
    public String toString() {
        // For id "D1", lengthExp 1, timeExp -1 and the rest 0, the result is "[ID = D1, LENGTH-EXP
        // = 1, TIME-EXP = -1, MASS-EXP = 0, ...]". A null id appends as "null".
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("[ID = ").append(id).append(", ");
        stringBuilder.append("LENGTH-EXP = ").append(lengthExp).append(", ");
        stringBuilder.append("TIME-EXP = ").append(timeExp).append(", ");
        stringBuilder.append("MASS-EXP = ").append(massExp).append(", ");
        stringBuilder.append("TEMPERATURE-EXP = ").append(temperatureExp).append(", ");
        stringBuilder.append("CURRENT-EXP = ").append(currentExp).append(", ");
        stringBuilder.append("MOLAR-AMOUNT-EXP = ").append(molarAmountExp).append(", ");
        stringBuilder.append("LUMINOUS-INTENSITY-EXP = ").append(luminousIntensityExp).append("]");

        return stringBuilder.toString();
    }
}
