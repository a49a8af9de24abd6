package com.melbevan.etis.runtime.utils.io;

import java.util.BitSet;

public abstract class BitUtils {
   /**
    * Number of bytes required to represent a bitSet of <b>bits</b> size.
    * 
    * @param bits Bit size
    * @return Number of bytes required to hold the <b>bits</b>.
    */
   public static int getByteLength(int bits) {
      if (bits < 0)
         throw new IllegalArgumentException("Invalid number of bits");
      // This rounds up. 9 bits need 2 bytes, and 0 bits need 0 bytes.
      return bits / 8 + ((bits % 8 != 0) ? 1 : 0);
   }

   /**
    * Gets the bit set representation for the given byte
    * 
    * @param value byte value
    * @return bit set, bit 0 being the least significant bit
    */
   public static BitSet getBitSet(byte value) {
      BitSet bs= new BitSet(8);
      int iPos;
      for (int i= 0; i < 8; i++) {
         iPos= i;
         bs.set(iPos, getBit(value, i));
      }

      return bs;
   }

   /**
    * Gets the bit set representation for the given byte array
    * 
    * @param value byte array, the last byte holding the least significant bits
    * @return bit set, bit 0 being the least significant bit
    */
   public static BitSet getBitSet(byte[] value) {
      BitSet bs= new BitSet(8 * value.length);
      int iPos;
      for (int j= 0; j < value.length; j++) {
         // Bytes are walked from the end of the array, so the last byte fills bits 0 to 7 of the
         // set.
         byte current= value[value.length - j - 1];
         int bitIndexOffset= j * 8;
         for (int i= 0; i < 8; i++) {
            iPos= bitIndexOffset + i;

            bs.set(iPos, getBit(current, i));
         }
      }
      return bs;
   }

   public static boolean getBit(byte value, int bitIndex) throws IndexOutOfBoundsException {
      if (bitIndex < 0 || bitIndex > 7) {
         throw new IndexOutOfBoundsException("Bit index must be in range 0 to 7");
      }
      int mask= (1 << bitIndex);
      return (value & mask) == mask;
   }

   public static byte setBit(byte value, int bitIndex, boolean set) {
      if (bitIndex < 0 || bitIndex > 7) {
         throw new IndexOutOfBoundsException("Bit index must be in range 0 to 7");
      }
      int mask= (1 << bitIndex);
      if (set) {
         return (byte) ((value | mask) & 0xFF);
      }
      else {
         // Flipping all 32 bits turns the mask into a clear-mask for the selected bit.
         mask= (mask ^ 0xFFFFFFFF);
         return (byte) (value & mask);
      }
   }

   public static int getBitLength(int byteLength) {
      return byteLength * 8;
   }

   /**
    * Gets the byte array representing the bitSet provided
    * 
    * @param bitSet bitSet instance
    * @return return bit set as byte array
    */
   public static byte[] getByteArray(BitSet bitSet) {
      // This always has one more byte than length/8. An 8-bit set gives 2 bytes with a leading
      // zero byte, and an empty set gives 1 byte.
      byte[] bytes= new byte[bitSet.length() / 8 + 1];
      for (int i= 0; i < bitSet.length(); i++) {
         // Each bit is added into its byte counted from the end. Distinct bits never carry, so +=
         // behaves as OR.
         bytes[bytes.length - i / 8 - 1]+= (byte) ((bitSet.get(i) ? 1 << (byte) (i % 8) : 0x00));
      }
      return bytes;
   }

   public static long getValue(BitSet bitSet) {
      long ret= 0;
      for (int i= 0; i < bitSet.length(); i++) {
         // Bits at index 64 and above wrap the shift distance, so only sets shorter than 64 bits
         // give a meaningful value.
         ret+= (bitSet.get(i) ? 1L << i : 0L);
      }
      return ret;
   }
}
