package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Scope of the data.
 */
public enum DidType {

  /**
   * singleValue.
   */
  SINGLE_VALUE(0, "singleValue", "single_value"),

  /**
   * packeted.
   */
  PACKETED(1, "packeted", "packeted"),

  /**
   * bitmapped.
   */
  BITMAPPED(2, "bitmapped", "bitmapped"),

  /**
   * dynamic.
   */
  DYNAMIC(3, "dynamic", "dynamic");

  /**
   * The literal value of the enum.
   */
  public static final int SINGLE_VALUE_VALUE = 0;
  /**
   * The literal value of the enum.
   */
  public static final int PACKETED_VALUE = 1;
  /**
   * The literal value of the enum.
   */
  public static final int BITMAPPED_VALUE = 2;
  /**
   * The literal value of the enum.
   */
  public static final int DYNAMIC_VALUE = 3;

  /**
   * Lookups scan this array in order, so a new constant must be added here too, and on duplicate
   * strings the earlier entry wins.
   */
  private static final DidType[] VALUES_ARRAY =
      new DidType[] {SINGLE_VALUE, PACKETED, BITMAPPED, DYNAMIC,};

  /**
   * A public constant list view for the enum values in the same order they are declared.
   */
  public static final List<DidType> VALUES =
      Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

  /**
   * Returns the enum associated with the literal string value.
   *
   * @param literal of the enum
   * @return the DidType, or null if none
   */
  public static DidType get(String literal) {
    // Compares against toString(), which is the literal, so "single_value" finds SINGLE_VALUE
    // while "singleValue" does not; null or unknown input returns null.
    for (int i = 0; i < VALUES_ARRAY.length; i++) {
      DidType result = VALUES_ARRAY[i];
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
   * @return the DidType, or null if none
   */
  public static DidType getByName(String name) {
    // Uses the name column, which differs from the literal only for SINGLE_VALUE, so
    // getByName("singleValue") succeeds where get("singleValue") returns null.
    for (int i = 0; i < VALUES_ARRAY.length; i++) {
      DidType result = VALUES_ARRAY[i];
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
   * @return the DidType, or null if none
   */
  public static DidType get(int value) {
    // Case labels must match the value argument of each constant, e.g. 2 gives BITMAPPED; anything
    // outside 0 to 3 returns null.
    switch (value) {
      case SINGLE_VALUE_VALUE:
        return SINGLE_VALUE;
      case PACKETED_VALUE:
        return PACKETED;
      case BITMAPPED_VALUE:
        return BITMAPPED;
      case DYNAMIC_VALUE:
        return DYNAMIC;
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
  private DidType(int value, String name, String literal) {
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
    // Returns the literal, so SINGLE_VALUE prints as "single_value" and round-trips only through
    // get(String).
    return literal;
  }
}
