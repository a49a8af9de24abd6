package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * A constant float type.
 * 
 */
public class FloatLiteral extends FloatReference {

  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed float constant with no initial value. Value will be
   * initialized to 0.0F
   */
  public FloatLiteral() {
    // Delegates to the primitive float constructor, so the default is a non-null 0.0F.
    this(0.0F);
  }

  /**
   * Constructs a typed float constant with an initial value.
   * 
   * @param value
   *          the float value wrapped by this FloatLiteral.
   */
  public FloatLiteral(final Float value) {
    super(value);
  }

  /**
   * Create a FloatLiteral from a primitive by converting to a Float value.
   * 
   * @param value
   *          Primitive float value
   */
  public FloatLiteral(final float value) {
    super(Float.valueOf(value));
  }

  /**
   * Create a FloatLiteral from a primitive by converting to a Float value. The
   * primitive type is narrowed from double to float - this may cause loss of
   * precision.
   * 
   * @param value
   *          a double to convert to a FloatLiteral. Must be within the valid
   *          range of floating point values.
   */
  public FloatLiteral(final double value) {
    // Narrowing: a double beyond the float range becomes infinity, and small differences collapse,
    // so 0.1 and 0.1000000001 both store the same float.
    super((float) value);
  }
}
