package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * A constant integer type.
 * 
 */
public class IntegerLiteral extends IntegerReference {
  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a typed int with no initial value. Value will be initialized to
   * 0.
   */
  public IntegerLiteral() {
    this(0);
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the int wrapped by this IntegerLiteral.
   */
  public IntegerLiteral(final Integer value) {
    super(value);
  }

  /**
   * Construct a IntegerLiteral from a primitive int. Will be converted to an
   * object of type Long.
   * 
   * @param value
   *          primitive int.
   */
  public IntegerLiteral(final int value) {
    // Every constructor funnels into the Long backing value, so int and long inputs of the same
    // number are stored identically.
    super(value);
  }

  /**
   * Constructs a typed int with an initial value.
   * 
   * @param value
   *          the object long representing the value.
   */
  public IntegerLiteral(final Long value) {
    super(value);
  }

  /**
   * Construct a IntegerLiteral from a primitive long.
   * 
   * @param value
   *          primitive long value.
   */
  public IntegerLiteral(final long value) {
    super(value);
  }

}
