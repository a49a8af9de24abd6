package com.melbevan.etis.runtime.services.measurement.core.utils;

import java.math.BigInteger;

import javax.measure.Quantity;
import javax.measure.Unit;

/**
 * Utility class for making big integers that have updated units.
 */
public class BigIntegerUtils {

    /**
     * Get big integer value.
     * @param quantity Value to make a Big Integer.
     * @return Updated BigInteger value.
     */
    public static BigInteger getBigInteger(Quantity quantity) {
        // Any fraction is dropped by longValue, so 2.7 s becomes 2. Values beyond the long range
        // are not preserved.
        return BigInteger.valueOf(quantity.getValue().longValue());
    }

    /**
     * Get big integer value with an updated unit.
     * @param quantity Value to make a Big Integer.
     * @param unit Updated unit desired.
     * @return Big Integer with new unit.
     */
    public static BigInteger getBigInteger(Quantity quantity, Unit unit) {
        // Convert before truncating: 1.5 s to milliseconds gives 1500, whereas truncating first
        // would give 1000.
        return BigInteger.valueOf(quantity.to(unit).getValue().longValue());
    }
}
