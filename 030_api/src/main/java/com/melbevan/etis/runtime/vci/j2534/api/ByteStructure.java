package com.melbevan.etis.runtime.vci.j2534.api;

/**
 * Class represented an array of byte. This class is base super class for message objects and can be used to represent
 * any byte array data structure to pass into or out of the device.
 * 
 * 
 */
public class ByteStructure {
  /**
   * Left null by the no-argument constructor. Every accessor below reads its length, so such an
   * instance needs a buffer before it is used.
   */
  private byte[] data;

  /**
   * Default constructor.
   */
  public ByteStructure() {
  }

  /**
   * Create a new byte structure with the given buffer size.
   * 
   * @param size
   *          the size for the buffer.
   */
  public ByteStructure(int size) {
    data = new byte[size];
  }

  /**
   * Create a new byte structure from the given array of bytes.
   * 
   * @param ar
   *          the array of bytes to copy.
   */
  public ByteStructure(byte ar[]) {
    // The bytes are copied one by one, so later changes to the caller's array do not reach this
    // structure.
    data = new byte[ar.length];
    for (int i = 0; i < ar.length; i++) {
      data[i] = ar[i];
    }
  }

  /**
   * Get the byte array as data.
   * 
   * @return get a reference to the current data
   */
  public byte[] getData() {
    // This returns the live buffer, not a copy, so writes through it change this structure.
    return data;
  }

  /**
   * Set the value of the byte at the given index. If the index is out of bounds, then nothing will be set.
   * 
   * @param index
   *          the index for the data to set.
   * @param value
   *          the new value for the byte.
   */
  public void setData(int index, byte value) {
    if (index < data.length) {
      data[index] = value;
    }
  }

  /**
   * Get the byte at the given index.
   * 
   * @param index
   *          the index for the date to retrieve.
   * @return the byte for the given index or -1.
   */
  public byte getData(int index) {
    if (index < data.length) {
      return data[index];
    }
    return -1;
  }

  /**
   * Return the size of the underlying data buffer.
   * 
   * @return the size of the buffer
   */
  public long getSize() {
    // The length is widened to long. It can never exceed Integer.MAX_VALUE because it is an array
    // length.
    return data.length;
  }

}
