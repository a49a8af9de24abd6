package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Type of subfield data.
 */
public enum DataType {

  /**
   * DTC.
   */
  DTC(0, "DTC", "DTC"),

  /**
   * unsigned.
   */
  UNSIGNED(1, "unsigned", "unsigned"),

  /**
   * signed.
   */
  SIGNED(2, "signed", "signed"),

  /**
   * float.
   */
  FLOAT(3, "float", "float"),

  /**
   * enumerated.
   */
  ENUMERATED(4, "enumerated", "enumerated"),

  /**
   * ascii.
   */
  ASCII(5, "ascii", "ascii"),

  /**
   * bcd.
   */
  BCD(6, "bcd", "bcd"),

  /**
   * bytes.
   */
  BYTES(7, "bytes", "bytes");

  /**
   * The literal value of the enum.
   */
  public static final int DTC_VALUE = 0;
  /**
   * The literal value of the enum.
   */
  public static final int UNSIGNED_VALUE = 1;
  /**
   * The literal value of the enum.
   */
  public static final int SIGNED_VALUE = 2;
  /**
   * The literal value of the enum.
   */
  public static final int FLOAT_VALUE = 3;
  /**
   * The literal value of the enum.
   */
  public static final int ENUMERATED_VALUE = 4;
  /**
   * The literal value of the enum.
   */
  public static final int ASCII_VALUE = 5;
  /**
   * The literal value of the enum.
   */
  public static final int BCD_VALUE = 6;
  /**
   * The literal value of the enum.
   */
  public static final int BYTES_VALUE = 7;

  /**
   * Lookup order follows this array, so on a duplicate literal or name the first entry wins; a new
   * constant must be added here as well or no lookup will ever return it.
   */
  private static final DataType[] VALUES_ARRAY =
      new DataType[] {DTC, UNSIGNED, SIGNED, FLOAT, ENUMERATED, ASCII, BCD, BYTES,};

  /**
   * A public constant list view for the enum values in the same order they are declared.
   */
  public static final List<DataType> VALUES =
      Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Returns the enum associated with the literal string value.
   *
   * @param literal of the enum
   * @return the DataType, or null if none
   */
  public static DataType get(String literal) {
    // Matches on toString(), which returns the literal, so this lookup uses the literal column; a
    // null or unknown literal falls through and returns null.
    for (int i = 0; i < VALUES_ARRAY.length; i++) {
      DataType result = VALUES_ARRAY[i];
      if (result.toString().equals(literal)) {
        return result;
      }
    }
    return null;
  }

  /**
   * Returns the enum associated with the name.
   *
   * @param name of the enum
   * @return the DataType, or null if none
   */
  public static DataType getByName(String name) {
    // Matches on the name column; name and literal are identical for every constant here, so this
    // and get(String) return the same results today, but they split if either column changes.
    for (int i = 0; i < VALUES_ARRAY.length; i++) {
      DataType result = VALUES_ARRAY[i];
      if (result.getName().equals(name)) {
        return result;
      }
    }
    return null;
  }

  /**
   * Returns the enum associated with the literal value.
   *
   * @param value of the enum
   * @return the DataType, or null if none
   */
  public static DataType get(int value) {
    // Each case label must equal the matching constant's value argument, e.g. 5 gives ASCII;
    // values outside 0 to 7, including negatives, return null.
    switch (value) {
      case DTC_VALUE:
        return DTC;
      case UNSIGNED_VALUE:
        return UNSIGNED;
      case SIGNED_VALUE:
        return SIGNED;
      case FLOAT_VALUE:
        return FLOAT;
      case ENUMERATED_VALUE:
        return ENUMERATED;
      case ASCII_VALUE:
        return ASCII;
      case BCD_VALUE:
        return BCD;
      case BYTES_VALUE:
        return BYTES;
      default:
        return null;
    }
  }

  private final int value;
  private final String name;
  private final String literal;

  /**
   * Constructor.
   *
   * @param value of the enum
   * @param name of the enum
   * @param literal literal string value of the enum
   */
  private DataType(int value, String name, String literal) {
    this.value = value;
    this.name = name;
    this.literal = literal;
  }

  /**
   * Returns the literal value of the enum.
   */
  public int getValue() {
    return value;
  }

  /**
   * Returns the name of the enum.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the literal string value of the enum.
   */
  public String getLiteral() {
    return literal;
  }

  /**
   * Returns the literal string value of the enum.
   */
  @Override
  public String toString() {
    // Returns the literal rather than the constant name, so callers printing a DataType see
    // "unsigned", not "UNSIGNED", and get(String) depends on this.
    return literal;
  }

}
