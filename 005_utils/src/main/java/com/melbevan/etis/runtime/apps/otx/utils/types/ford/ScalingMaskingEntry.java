/*
 * Pairs a scaling/masking format byte with a byte collection of mask values. equals and hashCode
 * combine both fields, comparing the collection through its own equals and hashCode. Ordering
 * treats every entry as equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.Objects;

public class ScalingMaskingEntry implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingMaskingEntry> {

  private byte scalingMaskingFormat;
  /**
   * Stored and returned as passed in, not copied.
   */
  private ByteCollection scalingMaskValues;

  public ScalingMaskingEntry(final byte scalingMaskingFormat, final ByteCollection scalingMaskValues) {
    this.scalingMaskingFormat = scalingMaskingFormat;
    this.scalingMaskValues = scalingMaskValues;
  }

  @Override
  public int compareTo(final com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingMaskingEntry o) {
    // no natural ordering; all entries compare as equal
    return 0;
  }

  public byte getScalingMaskingFormat() {
    return scalingMaskingFormat;
  }

  public ByteCollection getScalingMaskValues() {
    return scalingMaskValues;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof ScalingMaskingEntry)) return false;

    final ScalingMaskingEntry that = (ScalingMaskingEntry) o;

    if (scalingMaskingFormat != that.scalingMaskingFormat) return false;
    if (!Objects.equals(scalingMaskValues, that.scalingMaskValues)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (int) scalingMaskingFormat;
    // A null collection adds 0, so format 3 with no mask values hashes to 3*31 = 93. A negative
    // format byte is sign-extended before the multiply.
    result = 31 * result + (scalingMaskValues != null ? scalingMaskValues.hashCode() : 0);
    return result;
  }
}
