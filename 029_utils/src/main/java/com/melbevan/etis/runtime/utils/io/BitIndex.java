package com.melbevan.etis.runtime.utils.io;

/**
 * Class simplifies the complex byte array/bit access
 * <p>
 * <b>Calculations:</b>
 * <p/>
 * <ul>
 * <li>{@link #getByteIndex()}</li>
 * <li>{@link #getBitIndex()}</li>
 * </ul>
 * 
 */
public class BitIndex implements Comparable<BitIndex>, Cloneable {
   /**
    * The virtual index is the bit index that starts at the most significant bit of the first byte and continues to the right.
    * <p>
    * This index starts at 0 and increases by 1 for each new bit.
    */
   private int virtualIndex= 0;

   /**
    * Constructor
    * 
    * @param virtualIndex The bit index in "virtual notation". The {@link #virtualIndex} is the bit index that starts at the most significant
    *           bit of the first byte and continues to the right.
    * @throws IndexOutOfBoundsException Index less than zero: <code>(virtualIndex &lt; 0)</code>
    */
   public BitIndex(int virtualIndex) {
      //Check
      if (virtualIndex < 0) {
         // Negative indices are rejected here. Because shift() goes through this constructor, a
         // shift before bit 0 also throws.
         throw new IndexOutOfBoundsException("Virtual index cannot be negative");
      }
      this.virtualIndex= virtualIndex;
   }

   /**
    * Constructor
    * 
    * @param length DataLength the index is counted within
    * @param lsbBasedIndex The bit index in "least significant bit notation".
    */
   public BitIndex(DataLength length, int lsbBasedIndex) {
      // An LSB index counts from the right end of the length. For 16 bits, LSB index 0 gives
      // virtual index 15, the last bit of byte 1. Nothing checks the range, so the result can be
      // negative.
      virtualIndex= length.getNumberOfBits() - lsbBasedIndex - 1;
   }

   /**
    * Constructor
    * 
    * @param byteIndex byte index
    * @param bitIndex bit index within the byte index. The bit index ranges from 0 to 7.
    * @throws IndexOutOfBoundsException If the <code>byteIndex</code> is less than zero: <code>(byteIndex &lt; 0) </code> <br>
    *            Or if the <code>bitIndex</code> is less than zero: <code>(bitIndex &lt; 0) or greater than seven: (bitIndex &gt; 7)</code>
    */
   public BitIndex(int byteIndex, int bitIndex) {
      //Checks
      if (byteIndex < 0) {
         throw new IndexOutOfBoundsException("Byte position cannot be negative");
      }
      if (bitIndex < 0 || bitIndex > 7) {
         // Only 0 to 7 are accepted, whatever the message says.
         throw new IndexOutOfBoundsException("Bit position must be in range >= 0 and < 7");
      }
      // The bit index counts from the LSB, so byte 1, bit 7 gives (2*8) - 7 - 1, which is virtual
      // index 8.
      this.virtualIndex= ((byteIndex + 1) * 8) - bitIndex - 1;
   }

   /**
    * Get the index that needs to be accessed within the byte array
    * 
    * @return Byte index within byte array
    */
   public int getByteIndex() {
      return virtualIndex / 8;
   }

   /**
    * Get the bit index within the byte array
    * 
    * @return Bit index within the byte index. The bit index ranges from 0 to 7.
    */
   public int getBitIndex() {
      int tmp= virtualIndex % 8;
      // This converts from MSB-first order back to LSB numbering. Virtual index 8 gives 8 % 8 = 0,
      // so the bit is 7.
      return 7 - tmp;
   }

   /**
    * Get the bit index in "virtual notation"
    * 
    * @return the {@link #virtualIndex}
    */
   public int getVirtualIndex() {
      return this.virtualIndex;
   }

   /**
    * Gets the difference in bits between this and the other {@link BitIndex} provided.
    * 
    * @param other Other {@link BitIndex} to subtract
    * @return Difference between them as bit count
    */
   public int getDifference(BitIndex other) {
      // The count is inclusive. Indices 3 and 5 span 3 bits, and equal indices give 1.
      return Math.abs(this.virtualIndex - other.virtualIndex) + 1;
   }

   /**
    * Gets the difference between this and the other {@link BitIndex} provided.
    * 
    * @param other Other {@link BitIndex} to subtract
    * @return Difference between them as a {@link DataLength}
    */
   public DataLength getDifferenceAsLength(BitIndex other) {
      return new DataLength(this.getDifference(other), LengthUnit.BIT);
   }

   /**
    * Shift the bit index by the given bit length.
    * <p>
    * Note: The shift amount might be a negative value.
    * 
    * @param shiftLength Shift length in bits
    * @return Shifted {@link BitIndex} object
    */
   public BitIndex shift(int shiftLength) {
      return new BitIndex(this.virtualIndex + shiftLength);
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
   @Override
   public int compareTo(BitIndex other) {
      // Subtraction is safe here because virtual indices are never negative when built through the
      // validated constructors.
      return this.virtualIndex - other.virtualIndex;
   }

   /**
    * Checks if this {@link BitIndex} is finished after the other
    * 
    * @param other Which {@link BitIndex} to check if this ends after
    * @return <code>TRUE</code> if this index is after the other index
    */
   public boolean isRightOf(BitIndex other) {
      return this.virtualIndex > other.virtualIndex;
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      StringBuilder sb= new StringBuilder("BitIndex=");
      sb.append("Byte ").append(this.getByteIndex());
      sb.append(", Bit ").append(this.getBitIndex());
      sb.append(" [virtual=").append(this.virtualIndex).append(']');
      return sb.toString();
   }

   /*
    * (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (obj instanceof BitIndex) {
         return this.compareTo((BitIndex) obj) == 0;
      }
      return false;
   }

   @Override
   public int hashCode() {
      return this.virtualIndex;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // The only state is a primitive field, so a shallow clone is sufficient.
      return super.clone();
   }
}
