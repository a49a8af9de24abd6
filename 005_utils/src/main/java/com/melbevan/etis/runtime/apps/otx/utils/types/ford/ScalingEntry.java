/*
 * Pairs a byte size with a scaling type byte. Equality requires both fields to match, and the hash
 * combines them with a multiplier of 31. Ordering treats every entry as equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

public class ScalingEntry implements Comparable<com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntry> {

  private int byteSize;
  private byte scalingType;

  public ScalingEntry(final int byteSize, final byte scalingType) {
    this.byteSize = byteSize;
    this.scalingType = scalingType;
  }

  @Override
  public int compareTo(final com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntry o) {
    // no natural ordering; all entries compare as equal
    return 0;
  }

  public int getByteSize() {
    return byteSize;
  }

  public byte getScalingType() {
    return scalingType;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof ScalingEntry)) return false;

    final ScalingEntry that = (ScalingEntry) o;

    if (byteSize != that.byteSize) return false;
    if (scalingType != that.scalingType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = byteSize;
    // The byte is sign-extended: byteSize 2 with scalingType 0x10 gives 2*31+16 = 78, while
    // scalingType (byte)0x90, which is -112, gives 62-112 = -50.
    result = 31 * result + (int) scalingType;
    return result;
  }
}
