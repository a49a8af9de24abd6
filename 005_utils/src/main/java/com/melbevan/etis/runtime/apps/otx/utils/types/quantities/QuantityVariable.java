/*
 * Holds a quantity as a guarded value that wraps a numeral, a display unit and a display
 * precision, and supplies arithmetic between quantities and bare numbers. Most operations convert
 * their arguments through getQuantityFromGuardedValue, where a bare number takes the other
 * argument's base unit and precision; the quantity-by-number branches of multiply and divide skip
 * this step. Each arithmetic result is a new QuantityLiteral whose display unit is a base unit or
 * one chosen by UnitDefinitionFactory. Some operations use the raw base-unit value and others use
 * toFloatValue, which rounds it to the display precision first. Only string and float conversions
 * are supported.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.quantities;

import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidConversionException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueHelper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A Quantity has three parts:
 * <p>
 * 1.	The numeral, a Float expressed in the display unit.
 * <p>
 * 2.	The display unit, which defines the units to express the value in.
 * <p>
 * 3.	The display precision, which defines how many decimal places to display the value with.
 * <p>
 * If you operate on a Bare Number with a Quantity, the number assumes the Quantity's base unit.
 */
public class QuantityVariable extends GuardedValue<QuantityWrapper> implements ValueConvertor {

    private static final long serialVersionUID = 1L;

    public QuantityVariable() {
        // The default is a numeral of 0.0, in the unit definition the factory returns for the
        // dimensionless no-units id, with the precision a no-argument IntegerLiteral gives.
        this(new QuantityWrapper(new FloatLiteral(0.0), new UnitLiteral(UnitDefinitionFactory
                .getUnitDefinition("//UNIT[@ID='Dimensionless-noUnits']")), new IntegerLiteral()));
    }

    public QuantityVariable(final QuantityWrapper value) {
        super(value);
    }

    @Override
    public void setValue(final QuantityWrapper value) {
        super.setValue(value);
    }

    public FloatVariable getDisplayValue() {
        return getValue().getNumeral();
    }

    public UnitVariable getDisplayUnit() {
        // A new UnitVariable is built around the display unit's definition on each call.
        return new UnitVariable(getValue().getDisplayUnit().getValue());
    }

    public UnitVariable getBaseUnit() {
        // The base unit comes from the display unit through the wrapper and is put in a new
        // UnitLiteral; add and subtract compare these objects with equals to decide whether two
        // quantities may be combined.
        return new UnitLiteral(getValue().getBaseUnit());
    }

    public IntegerVariable getDisplayPrecision() {
        return getValue().getDisplayPrecision();
    }

    ////////////////
    // Conversions
    ////////////////
    @Override
    public StringLiteral toStringValue() {
        // The text uses the stored numeral in the display unit, not the normalised value; for
        // example, a numeral of 2.5 whose display unit has id X gives %q(2.5 X).
        return new StringLiteral("%q(" + getDisplayValue().getValue() + " " + getDisplayUnit().getValue().getId() + ")");
    }

    @Override
    public ByteLiteral toByteValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Quantity to Byte is not supported.");
    }

    @Override
    public IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException {
        throw new TypeMismatchException("Conversion from Quantity to Integer is not supported.");
    }

    @Override
    public FloatLiteral toFloatValue() {
        DecimalFormat decimalFormat = getDecimalFormat();
        // The formatted value is the normalised base-unit value, not the numeral. Formatting and
        // parsing round it to the display precision with DecimalFormat's default half-even
        // rounding, so 1.23456 at precision 2 becomes the text 1.23 and then the float 1.23.
        float result = getNormalisedValue();
        // Grouping is off in the format, so values of 1000 or more still parse back; the format
        // uses root-locale symbols, so the decimal separator is always a dot.
        return new FloatLiteral(Float.valueOf(decimalFormat.format(result)));
    }

    /**
     * @return Quantity value converted to the base unit.
     */
    public float getNormalisedValue() {
        // The numeral is divided by the display unit's factor, so a numeral of 1500 with a factor
        // of 1000 gives 1.5. This is floating-point division: a factor of zero gives infinity or
        // NaN rather than an exception. No rounding to the display precision happens here.
        return getDisplayValue().getValue().floatValue() / getDisplayUnit().getValue().getFactorSiToUnit();
    }

    @Override
    public BooleanLiteral toBooleanValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Quantity to Boolean is not supported.");
    }

    @Override
    public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {
        throw new TypeMismatchException("Conversion from Quantity to ByteField is not supported.");
    }

    private DecimalFormat getDecimalFormat() {
        // A new format is built on each call because its fraction digits depend on the current
        // display precision. Setting both the minimum and the maximum to that precision fixes the
        // number of decimals, so at precision 3 the value 2 formats as 2.000.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
        int displayPrecision = getValue().getDisplayPrecision().getValue().intValue();
        decimalFormat.setMaximumFractionDigits(displayPrecision);
        decimalFormat.setMinimumFractionDigits(displayPrecision);
        decimalFormat.setGroupingUsed(false);

        return decimalFormat;
    }

    /////////////////////
    // Implemented operations
    /////////////////////

    /**
     * Support quantity + number or number + quantity - in that case the result base and display units is that one of
     * the quantity.
     * <p>
     * Operation is not supported for two quantities with different base units.
     */
    public static QuantityLiteral add(GuardedValue<?> leftArgument, GuardedValue<?> rightArgument)
            throws InvalidConversionException, TypeMismatchException {
        // Each side is converted with the other as context: a bare number becomes a quantity in
        // the other argument's base unit and precision. Incompatible pairs, such as two bare
        // numbers or a quantity with a non-numeric value, throw TypeMismatchException before the
        // unit check.
        QuantityLiteral quantityA = getQuantityFromGuardedValue(leftArgument, rightArgument);
        QuantityLiteral quantityB = getQuantityFromGuardedValue(rightArgument, leftArgument);
        // Only the base units must be equal; the display units may differ, because both values are
        // normalised to the base unit before they are added.
        if (!quantityA.getBaseUnit().equals(quantityB.getBaseUnit())) {
            throw new InvalidConversionException("Addition of Quantities with different base units is not allowed: "
                    + quantityA.getBaseUnit().getValue().getId() + " + " + quantityB.getBaseUnit().getValue().getId());
        }
        // The sum uses unrounded normalised values and is stored in quantityA's base unit, which
        // becomes the display unit. For example, 1.5 at precision 1 plus 0.25 at precision 3 gives
        // 1.75 at precision 3.
        FloatLiteral resultValue = new FloatLiteral(quantityA.getNormalisedValue() + quantityB.getNormalisedValue());
        UnitVariable baseUnit = quantityA.getBaseUnit();
        IntegerLiteral displayPrecision = getMaximumDisplayPrecision(quantityA, quantityB);
        return new QuantityLiteral(new QuantityWrapper(resultValue, baseUnit, displayPrecision));
    }

    /**
     * Support addition of quantities with the same base units
     *
     * @param array Values to sum.
     * @return Returns the sum of all passed values taking into account the base unit and display units as well as
     * display precision in the same way as add().
     */
    public static QuantityLiteral sum(GuardedValue<?>... array) throws InvalidConversionException, TypeMismatchException {
        // At least two arguments are needed, because the first two are read unconditionally; with
        // fewer, the list throws an index exception. Further arguments are folded from the left,
        // so sum(a, b, c) is add(add(a, b), c): every step needs the same base unit, and the
        // precision ends as the largest one seen.
        List<GuardedValue<?>> list = Arrays.asList(array);
        QuantityLiteral sum = add(list.get(0), list.get(1));
        if (list.size() == 2) {
            return sum;
        }

        for (int i = 2; i < list.size(); i++) {
            sum = add(sum, list.get(i));
        }

        return sum;
    }

    /**
     * Operation is not supported for two quantities with different base units. Result base unit and display unit is
     * taken from the 1st quantity.
     */
    public static QuantityLiteral subtract(GuardedValue<?> leftArgument, GuardedValue<?> rightArgument)
            throws InvalidConversionException, TypeMismatchException {
        QuantityLiteral quantityA = getQuantityFromGuardedValue(leftArgument, rightArgument);
        QuantityLiteral quantityB = getQuantityFromGuardedValue(rightArgument, leftArgument);
        if (!quantityA.getBaseUnit().equals(quantityB.getBaseUnit())) {
            throw new InvalidConversionException(
                    "Subtraction of Quantities with different base units is not allowed: " +
                            quantityA.getBaseUnit().getValue().getId() + " - " + quantityB.getBaseUnit().getValue().getId());
        }
        // As in add, the difference uses unrounded normalised values and takes quantityA's base
        // unit. When the left argument is a bare number, quantityA was built in the right
        // argument's base unit, so the result unit is the same either way.
        FloatLiteral resultValue = new FloatLiteral(quantityA.getNormalisedValue() - quantityB.getNormalisedValue());
        UnitVariable baseUnit = quantityA.getBaseUnit();
        IntegerLiteral displayPrecision = getMaximumDisplayPrecision(quantityA, quantityB);
        return new QuantityLiteral(new QuantityWrapper(resultValue, baseUnit, displayPrecision));
    }

    /**
     * Essentially the same as baseUnit(q1)*baseUnit(q2) => baseUnit(q3).  Support quantity * number or number * quantity.
     * For two quantities the display precision is the larger of both.
     */
    public static QuantityLiteral multiply(GuardedValue<?> leftArgument, GuardedValue<?> rightArgument)
            throws InvalidConversionException, TypeMismatchException, OutOfBoundsException {
        UnitVariable resultUnit = null;
        FloatLiteral resultValue = null;
        IntegerVariable displayPrecision = null;

        // Only quantity times number takes this branch. Number times quantity and quantity times
        // quantity both fall to the else branch, where the factory picks the result unit for the
        // pair.
        if (GuardedValueHelper.isQuantity(leftArgument) && !GuardedValueHelper.isQuantity(rightArgument)
                && GuardedValueHelper.isNumeric(rightArgument)) {
            if (leftArgument instanceof QuantityVariable && rightArgument instanceof ValueConvertor) {
                QuantityVariable quantity = (QuantityVariable) leftArgument;
                resultUnit = quantity.getBaseUnit();
                // The quantity's base-unit value is rounded to its display precision and
                // multiplied by the number's float value; the base unit and the quantity's
                // precision are kept. For example, 1.236 at precision 2 times 3 gives 1.24 times
                // 3, about 3.72.
                resultValue = new FloatLiteral(quantity.toFloatValue().primitive() * ((ValueConvertor) rightArgument).toFloatValue().primitive());
                displayPrecision = quantity.getDisplayPrecision();
            }
        } else {
            // Invalid pairs also reach this point, and getQuantityFromGuardedValue rejects them
            // with TypeMismatchException before any unit is looked up.
            QuantityLiteral quantityA = getQuantityFromGuardedValue(leftArgument, rightArgument);
            QuantityLiteral quantityB = getQuantityFromGuardedValue(rightArgument, leftArgument);
            resultUnit = UnitDefinitionFactory.getMultiplicationResultUnit(quantityA, quantityB);
            // Unlike add, each factor is first rounded to its own display precision. For example,
            // 1.234 at precision 2 and 2.04 at precision 1 become 1.23 and 2.0, giving about 2.46
            // at precision 2.
            resultValue = new FloatLiteral(quantityA.toFloatValue().primitive() * quantityB.toFloatValue().primitive());
            displayPrecision = getMaximumDisplayPrecision(quantityA, quantityB);
        }

        return new QuantityLiteral(new QuantityWrapper(resultValue, resultUnit, displayPrecision));
    }

    /**
     * Essentially the same as baseUnit(q1)/baseUnit(q2) => baseUnit(q3).  Support quantity / number or number /
     * quantity.  For two quantities the display precision is the larger of both.
     */
    public static QuantityLiteral divide(GuardedValue<?> dividend, GuardedValue<?> divisor)
            throws InvalidConversionException, TypeMismatchException, OutOfBoundsException {
        UnitVariable resultUnit = null;
        FloatLiteral resultValue = null;
        IntegerVariable displayPrecision = null;

        // Only quantity divided by number takes this branch; number divided by quantity and
        // quantity divided by quantity go to the else branch.
        if (GuardedValueHelper.isQuantity(dividend) && !GuardedValueHelper.isQuantity(divisor)
                && GuardedValueHelper.isNumeric(divisor)) {
            if (dividend instanceof QuantityVariable && divisor instanceof ValueConvertor) {
                QuantityVariable quantity = (QuantityVariable) dividend;
                resultUnit = quantity.getBaseUnit();
                // The quantity's rounded base-unit value is divided by the number's float value,
                // keeping the base unit and the quantity's precision; for example, 7.5 at
                // precision 1 divided by 2 gives 3.75 at precision 1.
                resultValue = new FloatLiteral(quantity.toFloatValue().primitive() / ((ValueConvertor) divisor).toFloatValue().primitive());
                displayPrecision = quantity.getDisplayPrecision();
            }
        } else {
            QuantityLiteral quantityA = getQuantityFromGuardedValue(dividend, divisor);
            QuantityLiteral quantityB = getQuantityFromGuardedValue(divisor, dividend);
            resultUnit = UnitDefinitionFactory.getDivisionResultUnit(quantityA, quantityB);
            // Unlike the branch above, this one uses unrounded normalised values. As float
            // division, a zero divisor gives infinity or NaN rather than an exception; for
            // example, 1.236 divided by 0.5 gives about 2.472.
            resultValue = new FloatLiteral(quantityA.getNormalisedValue() / quantityB.getNormalisedValue());
            displayPrecision = getMaximumDisplayPrecision(quantityA, quantityB);
        }

        return new QuantityLiteral(new QuantityWrapper(resultValue, resultUnit, displayPrecision));
    }

    /**
     * Only quantity % number is supported; the display precision is taken from the quantity.
     */
    public static QuantityLiteral modulo(GuardedValue<?> leftArgument, GuardedValue<?> rightArgument)
            throws InvalidConversionException, TypeMismatchException {
        UnitVariable resultUnit = null;
        FloatLiteral resultValue = null;

        // The left argument is converted first, so incompatible pairs throw TypeMismatchException
        // here. Pairs that pass but are not quantity and number, such as number % quantity or
        // quantity % quantity, then throw InvalidConversionException below.
        QuantityLiteral quantityA = getQuantityFromGuardedValue(leftArgument, rightArgument);
        if (GuardedValueHelper.isQuantity(leftArgument) && !GuardedValueHelper.isQuantity(rightArgument)
                && GuardedValueHelper.isNumeric(rightArgument)) {
            resultUnit = UnitDefinitionFactory.getModuloResultUnit(quantityA);
            // This is the float remainder of the unrounded normalised value, and its sign follows
            // the dividend: 7.5 % 2 gives 1.5 and -7.5 % 2 gives -1.5, while a zero divisor gives
            // NaN.
            resultValue = new FloatLiteral(quantityA.getNormalisedValue() % GuardedValueHelper.asFloat(rightArgument));
        } else {
            throw new InvalidConversionException("Conversion not supported: " + leftArgument.getClass()
                    + " % " + rightArgument.getClass());
        }

        return new QuantityLiteral(new QuantityWrapper(resultValue, resultUnit, quantityA.getDisplayPrecision()));
    }

    public static QuantityLiteral absolute(QuantityVariable quantity) {
        // Works on the unrounded normalised value and keeps the base unit and precision; for
        // example, 1.236 at precision 2 gives 1.236, where negate would give -1.24.
        FloatLiteral resultValue = new FloatLiteral(Math.abs(quantity.getNormalisedValue()));
        UnitVariable baseUnit = quantity.getBaseUnit();

        return new QuantityLiteral(new QuantityWrapper(resultValue, baseUnit, quantity.getDisplayPrecision()));
    }

    public static QuantityLiteral negate(QuantityVariable quantity) {
        // Unlike absolute, this negates the value after rounding it to the display precision; the
        // base unit and precision are kept.
        FloatLiteral resultValue = new FloatLiteral(-quantity.toFloatValue().primitive());
        UnitVariable baseUnit = quantity.getBaseUnit();

        return new QuantityLiteral(new QuantityWrapper(resultValue, baseUnit, quantity.getDisplayPrecision()));
    }

    private static QuantityLiteral getQuantityFromGuardedValue(GuardedValue<?> toConvert,
                                                              GuardedValue<?> theOtherArgument) throws TypeMismatchException {
        // Rejects a pair when neither argument is a quantity, or when one is a quantity and the
        // other is neither a quantity nor numeric, checked from both sides. Two quantities always
        // pass, whatever their units.
        if ((!GuardedValueHelper.isQuantity(toConvert) && !GuardedValueHelper.isQuantity(theOtherArgument)) ||
                (GuardedValueHelper.isQuantity(toConvert) && !GuardedValueHelper.isQuantity(theOtherArgument)
                        && !GuardedValueHelper.isNumeric(theOtherArgument)) ||
                (GuardedValueHelper.isQuantity(theOtherArgument) && !GuardedValueHelper.isQuantity(toConvert)
                        && !GuardedValueHelper.isNumeric(toConvert))) {
            throw new TypeMismatchException("Incompatible arguments: " + toConvert.getTypeClass() + ", " +
                    theOtherArgument.getTypeClass());
        }

        // A quantity is wrapped again as a QuantityLiteral around its own wrapper value, with no
        // change.
        if (GuardedValueHelper.isQuantity(toConvert)) {
            return new QuantityLiteral((QuantityWrapper) toConvert.getValue());
        } else {
            // Past the checks above, the other argument is the quantity. The bare number becomes
            // the numeral, shown in that quantity's base unit and precision, so 5 beside a
            // quantity in a scaled unit is read as 5 of the base unit.
            QuantityVariable quantity = (QuantityVariable) theOtherArgument;
            UnitVariable baseUnit = quantity.getBaseUnit();
            return new QuantityLiteral(new QuantityWrapper(new FloatLiteral(GuardedValueHelper.asFloat(toConvert)), baseUnit,
                    quantity.getDisplayPrecision()));
        }
    }

    private static IntegerLiteral getMaximumDisplayPrecision(QuantityVariable quantityA, QuantityVariable quantityB) {
        long quantityADisplayPrecision = quantityA.getValue().getDisplayPrecision().primitive();
        long quantityBDisplayPrecision = quantityB.getValue().getDisplayPrecision().primitive();

        // On a tie the two precisions are equal, so the argument order does not change the result;
        // for example, precisions 2 and 3 give 3.
        if (quantityADisplayPrecision > quantityBDisplayPrecision) {
            return new IntegerLiteral(quantityADisplayPrecision);
        } else {
            return new IntegerLiteral(quantityBDisplayPrecision);
        }
    }

    public static int compare(GuardedValue<?> leftArgument, GuardedValue<?> rightArgument)
            throws InvalidConversionException, TypeMismatchException {
        QuantityLiteral quantityA = getQuantityFromGuardedValue(leftArgument, rightArgument);
        QuantityLiteral quantityB = getQuantityFromGuardedValue(rightArgument, leftArgument);
        // Compares the base-unit values after rounding each to its display precision, with no
        // base-unit check; for example, 1.234 and 1.2349 at precision 2 compare as equal.
        return quantityA.toFloatValue().getValue().compareTo(quantityB.toFloatValue().getValue());
    }
}
