package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteArrayUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * A wrapper for a float primitive type.
 * 
 */
public class FloatVariable extends GuardedValue<Float>
    implements ValueConvertor {

  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed float with no initial value. Value will be initialized
   * to 0.0F
   */
  public FloatVariable() {
    this(0.0F);
  }

  /**
   * Constructs a typed float with an initial value.
   * 
   * @param value
   *          the float value wrapped by this FloatVariable.
   */
  public FloatVariable(final Float value) {
    super(value);
  }

  /**
   * Create a FloatVariable from a primitive by converting to a Float value.
   * 
   * @param value
   *          Primitive float value
   */
  public FloatVariable(final float value) {
    super(value);
  }

  /**
   * Create a FloatVariable from a primitive by converting to a Float value. The
   * primitive type is narrowed from double to float - this may cause loss of
   * precision.
   * 
   * @param value
   *          a double to convert to a FloatVariable. Must be within the valid
   *          range of floating point values.
   */
  public FloatVariable(final double value) {
    // Narrowing cast: a magnitude beyond Float.MAX_VALUE becomes infinity instead of raising an
    // error.
    super((float) value);
  }

  /**
   * Obtain this float value as a primitive float.
   * 
   * @return the primitive float represented by this FloatVariable.
   */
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
   *           could not convert the float value to an integer value to
   *           byte value.
   */
  @Override
  public ByteLiteral toByteValue() throws TypeMismatchException {

    // Truncates toward zero and then keeps the low 8 bits; for example 255.9F gives 255 and then
    // the byte -1.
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

      // intValue truncates toward zero and saturates; NaN gives 0 and 1e20F gives
      // Integer.MAX_VALUE, with no exception raised.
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
   *           could not convert the value to a float value.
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

    // Exact equality after unboxing; 0.9999999F is rejected, and -0.0F converts to false.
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

    // Uses the raw bits, so differing NaN encodings survive the conversion unchanged.
    final int bits = Float.floatToRawIntBits(this.getValue().floatValue());

    final byte[] bytes = ByteArrayUtils.intToByteArray(bits);

    return new ByteFieldLiteral(ByteCollection.createCopy(bytes));
  }
}
