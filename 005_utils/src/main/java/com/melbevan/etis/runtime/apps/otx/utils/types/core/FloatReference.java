package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteArrayUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * A reference to a float primitive type to allow pass by reference.
 * 
 */
public class FloatReference extends FloatVariable {

  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed float with no initial value. Value will be initialized
   * to 0.0F
   */
  public FloatReference() {
    this(0.0F);
  }

  /**
   * Constructs a typed float with an initial value.
   * 
   * @param value
   *          the float value wrapped by this FloatReference
   */
  public FloatReference(final Float value) {
    super(value);
  }

  /**
   * Create a FloatReference from a primitive by converting to a Float value.
   * 
   * @param value
   *          Primitive float value
   */
  public FloatReference(final float value) {
    super(Float.valueOf(value));
  }

  /**
   * Create a FloatReference from a primitive by converting to a Float value. The
   * primitive type is narrowed from double to float - this may cause loss of
   * precision.
   * 
   * @param value
   *          a double to convert to a FloatReference. Must be within the valid
   *          range of floating point values.
   */
  public FloatReference(final double value) {
    // The cast happens before the value is boxed, so values outside the float range become
    // positive or negative infinity rather than failing.
    super((float) value);
  }

  /**
   * Obtain this float value as a primitive float.
   * 
   * @return the primitive float represented by this FloatReference.
   */
  @Override
  public float primitive() {
    return this.getValue().floatValue();
  }

  /**
   * Convert this FloatVariable into an equivalent StringLiteral.
   * 
   * @return equivalent StringLiteral value
   * @throws TypeMismatchException
   *           could not convert the float value to a string value.
   */
  @Override
  public StringLiteral toStringValue() throws TypeMismatchException {
    return new StringLiteral(String.valueOf(this.getValue()));
  }

  /**
   * Convert this FloatVariable into an equivalent ByteLiteral.
   * 
   * @return equivalent ByteLiteral value
   * @throws TypeMismatchException
   *           could not convert the float value to an integer value to byte value.
   */
  @Override
  public ByteLiteral toByteValue() throws TypeMismatchException {

    // Goes through the integer conversion first, so the fraction is truncated and then only the
    // low 8 bits are kept: 300.7F becomes 300 and then the byte 44.
    return of(this.toIntegerValue().getValue().byteValue());

  }

  /**
   * Convert this FloatVariable into an equivalent IntegerLiteral.
   * 
   * @return equivalent IntegerLiteral value
   * @throws TypeMismatchException
   *           could not convert the float value to an integer value.
   */
  @Override
  public IntegerLiteral toIntegerValue() throws TypeMismatchException {

    final Float value = this.getValue();

    try {

      // Float.intValue never throws NumberFormatException; NaN becomes 0 and out-of-range values
      // clamp to Integer.MIN_VALUE or MAX_VALUE, so this catch is not reached for those inputs.
      return of(value.intValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert float value to integer, value was: " + value);
    }

  }

  /**
   * Convert this FloatVariable into an equivalent FloatLiteral.
   * 
   * @return equivalent FloatLiteral value
   * @throws TypeMismatchException
   *           could not convert the value to a float.
   */
  @Override
  public FloatLiteral toFloatValue() throws TypeMismatchException {
    final Float value = this.getValue();
    try {
      return new FloatLiteral(value.floatValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert float value to float, value was: " + value);
    }
  }

  /**
   * Convert this FloatVariable into an equivalent BooleanLiteral. Only 0.0 and
   * 1.0 can be converted.
   * 
   * @return equivalent BooleanLiteral value
   * @throws TypeMismatchException
   *           the float value is neither 0.0 nor 1.0.
   */
  @Override
  public BooleanLiteral toBooleanValue() throws TypeMismatchException {

    final Float value = this.getValue();

    // Unboxed numeric comparison: -0.0F also equals 0.0F and gives false, while NaN matches
    // neither branch and throws.
    if (value == 0.0f) {
      return of(false);
    } else if (value == 1.0f) {
      return of(true);
    } else {
      throw new TypeMismatchException(
          "Unable to convert float value to boolean, value was: " + value);
    }

  }

  /**
   * Convert this FloatVariable into an equivalent ByteField holding the raw
   * IEEE 754 bits.
   * 
   * @return equivalent ByteField value
   * @throws TypeMismatchException
   *           could not convert the float value to a ByteField.
   */
  @Override
  public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {

    // The raw form keeps the exact NaN payload rather than collapsing it to the canonical NaN, so
    // the bytes reflect the stored bit pattern as it is.
    final int bits = Float.floatToRawIntBits(this.getValue().floatValue());

    // Always 4 bytes, the size of the int bit pattern, independent of the value's magnitude.
    final byte[] bytes = ByteArrayUtils.intToByteArray(bits);

    // A copy is wrapped, so later changes to the local array cannot reach the returned field.
    return new ByteFieldLiteral(ByteCollection.createCopy(bytes));
  }
}
