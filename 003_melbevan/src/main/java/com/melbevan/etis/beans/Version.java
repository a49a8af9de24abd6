/*
 * Immutable pair of ints, equal when both major and minor match; the values are not range-checked,
 * so negatives are kept as given.
 */
package com.melbevan.etis.beans;

import java.io.Serializable;

/**
 * A major.minor version number, e.g. of a serialised bean format.
 */
public class Version implements Serializable {
  private static final long serialVersionUID = -2651807421470566512L;

  private final int major;
  private final int minor;

  public Version(final int major, final int minor) {
    this.major = major;
    this.minor = minor;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof Version)) {
      return false;
    }
    Version that = (Version) obj;
    return major == that.major && minor == that.minor;
  }

  @Override
  public int hashCode() {
    // Equal versions hash alike, e.g. 1.3 gives 37*1+3 = 40; 0.40 also gives 40, and equals still
    // tells them apart by comparing both fields.
    return 37 * major + minor;
  }

  /**
   * Shown as major.minor, e.g. "1.3".
   */
  @Override
  public String toString() {
    return major + "." + minor;
  }
}
