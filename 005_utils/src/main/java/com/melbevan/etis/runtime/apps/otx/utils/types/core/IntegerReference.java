package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteArrayUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * A reference to an integer primitive type to allow pass by reference. Note,
 * this class uses a single backing long value; int values are widened to long.
 * 
 */
public class IntegerReference extends IntegerVariable {
  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed int with no initial value. Value will be initialized to
   * 0.
   */
  public IntegerReference() {
    this(0);
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the int wrapped by this IntegerVariable.
   */
  public IntegerReference(final Integer value) {
    // A null Integer throws NullPointerException here when it is unboxed.
    this(Long.valueOf(value.intValue()));
  }

  /**
   * Construct a IntegerReference from a primitive int. Will be converted to an
   * object of type Long.
   * 
   * @param value
   *          primitive int.
   */
  public IntegerReference(final int value) {
    this(Long.valueOf(value));
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the object long representing the value.
   */
  public IntegerReference(final Long value) {
    super(value);
  }

  /**
   * Construct a IntegerReference from a primitive long.
   * 
   * @param value
   *          primitive long value.
   */
  public IntegerReference(final long value) {
    super(value);
  }

  @Override
  public void setValue(final long value) {
    super.setValue(value);
  }

  @Override
  public void setValue(final Long value) {
    super.setValue(value);
  }

  /**
   * Widen; int -> long.
   * 
   * @param value
   *          value to place in Variable. Will be widened to a long.
   */
  @Override
  public void setValue(final int value) {
    // The cast forces the long overload; without it this call would recurse into itself.
    this.setValue(((long) value));
  }

  /**
   * Widen; Integer -> Long.
   * 
   * @param value
   *          value to place in Variable. Will be widened to a long.
   */
  @Override
  public void setValue(final Integer value) {
    // A null argument throws NullPointerException while it is unboxed.
    this.setValue(value.longValue());
  }

  /**
   * Set the value of this this IntegerReference.
   * 
   * @param value
   *          value to set this IntegerReference to.
   */
  public void setValue(final IntegerReference value) {
    // Copies the value, not the reference; later changes to the argument do not propagate.
    this.setValue(value.getValue());
  }

  /**
   * Returns the primitive value represented by this IntegerReference.
   * 
   * @return the primitive long represented by this IntegerReference.
   */
  @Override
  public long primitive() {
    return this.getValue().longValue();
  }

  /**
   * Convert this IntegerReference into an equivalent StringLiteral.
   * 
   * @return equivalent StringLiteral value
   * @throws TypeMismatchException
   *           could not convert the integer value to a string value.
   */
  @Override
  public StringLiteral toStringValue() throws TypeMismatchException {
    return new StringLiteral(String.valueOf(this.getValue()));
  }

  @Override
  public ByteLiteral toByteValue() throws TypeMismatchException {
    // Keeps only the low 8 bits of the long; for example 256 gives 0 and 511 gives -1.
    return of(toIntegerValue().getValue().byteValue());
  }

  /**
   * Convert this IntegerReference into an equivalent IntegerLiteral.
   * 
   * @return equivalent IntegerLiteral value
   * @throws TypeMismatchException
   *           could not convert the value to an integer value.
   */
  @Override
  public IntegerLiteral toIntegerValue() throws TypeMismatchException {
    final Long value = this.getValue();
    try {
      // longValue never throws NumberFormatException, so this conversion cannot fail for a
      // non-null value.
      return of(value.longValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert integer value to integer, value was: " + value);
    }
  }

  /**
   * Convert this IntegerReference into an equivalent FloatLiteral.
   * 
   * @return equivalent FloatLiteral value
   * @throws TypeMismatchException
   *           could not convert the integer value to a float value.
   */
  @Override
  public FloatLiteral toFloatValue() throws TypeMismatchException {
    final Long value = this.getValue();
    try {
      // Widening a long to a float rounds once the magnitude exceeds 2^24; for example 16777217
      // becomes 16777216.0F.
      return of((float) value.longValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert integer value to float, value was: " + value);
    }
  }

  /**
   * Convert this IntegerReference into an equivalent BooleanLiteral. Only 0 and
   * 1 can be converted.
   * 
   * @return equivalent BooleanLiteral value
   * @throws TypeMismatchException
   *           the integer value is neither 0 nor 1.
   */
  @Override
  public BooleanLiteral toBooleanValue() throws TypeMismatchException {

    final Long value = this.getValue();

    // Unboxes; a null value throws NullPointerException instead of TypeMismatchException.
    if (value == 0) {
      return of(false);
    } else if (value == 1) {
      return of(true);
    } else {
      throw new TypeMismatchException(
          "Unable to convert integer value to boolean, value was: "
              + value);
    }

  }

  /**
   * Convert this IntegerReference into an equivalent ByteField.
   * 
   * @return equivalent ByteField value
   * @throws TypeMismatchException
   *           could not convert the integer value to a ByteField.
   */
  @Override
  public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {

    // Always 8 bytes for the long, regardless of magnitude, so 1 also produces an 8-byte field.
    final byte[] bytes = ByteArrayUtils.longToByteArray(
        this.primitive());

    return new ByteFieldLiteral(ByteCollection.createCopy(bytes));
  }

}
