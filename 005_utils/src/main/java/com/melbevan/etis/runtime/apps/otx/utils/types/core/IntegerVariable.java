package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.ByteArrayUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.SignedBinaryCodec;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.apache.commons.lang.ArrayUtils;

/**
 * A wrapper for an int primitive. Note, this class uses a single backing long
 * value; int values are widened to long.
 * 
 */
public class IntegerVariable extends GuardedValue<Long>
    implements ValueConvertor {
  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed int with no initial value. Value will be initialized to
   * 0.
   */
  public IntegerVariable() {
    this(0);
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the int wrapped by this IntegerVariable.
   */
  public IntegerVariable(final Integer value) {
    // A null Integer throws NullPointerException while it is unboxed.
    this(Long.valueOf(value.intValue()));
  }

  /**
   * Construct a IntegerVariable from a primitive int. Will be converted to an
   * object of type Long.
   * 
   * @param value
   *          primitive int.
   */
  public IntegerVariable(final int value) {
    this(Long.valueOf(value));
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the object long representing the value.
   */
  public IntegerVariable(final Long value) {
    super(value);
  }

  /**
   * Construct a IntegerVariable from a primitive long.
   * 
   * @param value
   *          primitive long value.
   */
  public IntegerVariable(final long value) {
    super((value));
  }

  /**
   * Set the value of this IntegerVariable.
   * 
   * @param value
   *          the value to place in this variable.
   */
  public void setValue(final long value) {
    super.setValue(Long.valueOf(value));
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
  public void setValue(final int value) {
    // The cast selects setValue(long); without it the call would recurse into this method.
    this.setValue(((long) value));
  }

  /**
   * Widen; Integer -> Long.
   * 
   * @param value
   *          value to place in Variable. Will be widened to a long.
   */
  public void setValue(final Integer value) {
    this.setValue(value.longValue());
  }

  /**
   * Set the value of this this IntegerVariable.
   * 
   * @param value
   *          value to set this IntegerVariable to.
   */
  public void setValue(final IntegerVariable value) {
    this.setValue(value.getValue());
  }

  /**
   * Set the value, converting an Integer to a Long first.
   * 
   * @param value
   *          the value to set the Integer Constant to.
   */
  @Override
  public void setValue(final Object value) {
    if (value instanceof Integer) {
      // Integers passed through the Object path are widened so that the stored value is always a
      // Long.
      super.setValue(Long.valueOf(((Integer) value).longValue()));
    } else {
      super.setValue(value);
    }
  }

  /**
   * Returns the primitive value represented by this IntegerVariable.
   * 
   * @return the primitive long represented by this IntegerVariable.
   */
  public long primitive() {
    return this.getValue().longValue();
  }

  /**
   * Convert this IntegerVariable into an equivalent StringLiteral.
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
    // The narrowing keeps the low byte: 0x1FF gives 0xFF, which is -1.
    return of(toIntegerValue().getValue().byteValue());
  }

  /**
   * Convert this IntegerVariable into an equivalent IntegerLiteral.
   * 
   * @return equivalent IntegerLiteral value
   * @throws TypeMismatchException
   *           could not convert the value to an integer value.
   */
  @Override
  public IntegerLiteral toIntegerValue() throws TypeMismatchException {
    final Long value = this.getValue();
    try {
      return of(value.longValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert integer value to integer, value was: " + value);
    }
  }

  /**
   * Convert this IntegerVariable into an equivalent FloatLiteral.
   * 
   * @return equivalent FloatLiteral value
   * @throws TypeMismatchException
   *           could not convert the integer value to a float value.
   */
  @Override
  public FloatLiteral toFloatValue() throws TypeMismatchException {
    final Long value = this.getValue();
    try {
      // A float has 24 significant bits, so large longs are rounded; Long.MAX_VALUE becomes about
      // 9.223372E18.
      return of((float) value.longValue());
    } catch (NumberFormatException nfe) {
      throw new TypeMismatchException(
          "Unable to convert integer value to float, value was: " + value);
    }
  }

  /**
   * Convert this IntegerVariable into an equivalent BooleanLiteral. Only 0 and 1
   * can be converted.
   * 
   * @return equivalent BooleanLiteral value
   * @throws TypeMismatchException
   *           the integer value is neither 0 nor 1.
   */
  @Override
  public BooleanLiteral toBooleanValue() throws TypeMismatchException {

    final Long value = this.getValue();

    // Only 0 and 1 are accepted; 2 or -1 throw TypeMismatchException.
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
   * Convert this IntegerVariable into an equivalent ByteField.
   * 
   * @return equivalent ByteField value
   * @throws TypeMismatchException
   *           could not convert the integer value to a ByteField.
   */
  @Override
  public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {

    final byte[] bytes = ByteArrayUtils.longToByteArray(this.primitive());

    return new ByteFieldLiteral(ByteCollection.createCopy(bytes));
  }

  /**
   * Encode an Integer into a ByteField using the provided encoding specification
   * parameters.
   * 
   * @param encodingType
   *          String; UNSIGNED or SIGNED-BINARY, TWOS-COMPLEMENT
   * @param encodingSize
   *          String; the encoding size
   * @param byteOrder
   *          String; the byte order
   * @return Encoded <i>this</i> Integer as ByteField
   * @throws DataEncodingException
   *           cannot encode <i>this</i> Integer
   * @throws OutOfBoundsException
   *           <i>this</i> Integer is out of bounds for specified encoding.
   */
  public ByteFieldLiteral encodeInteger(
      GuardedValue<String> encodingType,
      GuardedValue<String> encodingSize, GuardedValue<String> byteOrder)
      throws DataEncodingException, OutOfBoundsException {
    try {
      ByteBuffer byteBuffer = null;
      // An unrecognised size is expected to throw from fromString; the default branch would leave
      // byteBuffer null.
      switch (EncodingSize.fromString(encodingSize.getValue())) {
      case EIGHT_BIT:
        byteBuffer = ByteBuffer.allocate(1);
        break;
      case SIXTEEN_BIT:
        byteBuffer = ByteBuffer.allocate(2);
        break;
      case THIRTY_TWO_BIT:
        byteBuffer = ByteBuffer.allocate(4);
        break;
      case SIXTY_FOUR_BIT:
        byteBuffer = ByteBuffer.allocate(8);
        break;
      default:
        break;
      }
      byte[] bytes;
      // Each codec produces its minimal byte form, which the byte order step then places into the
      // fixed-size buffer.
      switch (EncodingType.fromString(encodingType.getValue())) {
      case UNSIGNED:
        bytes = UnsignedIntegerCodec.SINGLETON
            .encodeRaw(getValue());
        break;
      case SIGNED_BINARY:
        bytes = SignedBinaryCodec.SINGLETON
            .encodeRaw(getValue());
        break;
      case TWOS_COMPLEMENT:
        bytes = SignedIntegerCodec.SINGLETON
            .encodeRaw(getValue());
        break;
      default:
        // This default is not reached for the three known constants; unknown strings throw in
        // fromString.
        bytes = new byte[0];
        break;
      }
      switch (ByteOrder.fromString(byteOrder.getValue())) {
      case BIG_ENDIAN:
        // right-align the bytes in the byteBuffer
        byteBuffer.position(Math.max(0, byteBuffer.capacity() - (bytes.length)));
        byteBuffer.put(bytes);
        break;
      case LITTLE_ENDIAN:
        // reverse the bytes and forward into the byteBuffer
        ArrayUtils.reverse(bytes);
        // Encoded bytes longer than the buffer throw BufferOverflowException, which is reported as
        // an out-of-bounds encoding size.
        byteBuffer.put(bytes);
        break;
      case MIXED_ENDIAN:
        throw new DataEncodingException(
            ByteOrder.MIXED_ENDIAN.getByteOrder() + " is not supported.");
      default:
        break;
      }
      // The buffer's array is wrapped, not copied; it is allocated fresh on each call, so nothing
      // else shares it.
      return new ByteFieldLiteral(
          ByteCollection.createWrap(byteBuffer.array()));
    } catch (BufferOverflowException boe) {
      // The size string is parsed again here only for the message; it was already accepted above.
      throw new OutOfBoundsException("This Integer (" + getValue()
          + ") cannot be encoded using the specified encoding size ("
          + EncodingSize
              .fromString(encodingSize.getValue())
              .getEncodingSize()
          + ")");
    }

  }
}
