/*
 * Lists the two CAN identifier sizes. Each constant carries an int value, a camel-case name and a
 * literal, and toString returns the literal. The three static lookups walk VALUES_ARRAY in
 * declaration order and return null on no match, where the built-in valueOf would throw. VALUES
 * exposes that same order as a read-only list.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Size of the CAN identifiers a physical layer uses. The literal is the text of the value in an MDX file.
 */
public enum AddressSizeType
{
   SIZE_11_BIT( 0, "size11Bit", "11_bit" ),
   SIZE_29_BIT( 1, "size29Bit", "29_bit" );
   /**
    * These ints equal the values passed to the constants above, so they work as compile-time
    * constants where an enum cannot be used.
    */
   public static final int SIZE_11_BIT_VALUE = 0;
   public static final int SIZE_29_BIT_VALUE = 1;

   /**
    * Lookups scan this array in order and return the first match; each value, name and literal is
    * unique, so the order never changes a result.
    */
   private static final AddressSizeType[] VALUES_ARRAY = new AddressSizeType[]
   {
      SIZE_11_BIT,
      SIZE_29_BIT,
   };
   public static final List<AddressSizeType> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static AddressSizeType get( String literal )
   {
      for( AddressSizeType result : VALUES_ARRAY )
      {
         // Compares against toString, which is the literal. So get("29_bit") gives SIZE_29_BIT,
         // while get("SIZE_29_BIT") or get("size29Bit") gives null.
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static AddressSizeType getByName( String name )
   {
      // The call is made on the constant's own name, which is never null, so a null argument fails
      // every equals and the method returns null. For example, getByName("size11Bit") gives
      // SIZE_11_BIT.
      for( AddressSizeType result : VALUES_ARRAY )
      {
         if( result.getName().equals( name ) )
         {
            return result;
         }
      }
      return null;
   }

   /**
    * An unknown value returns null.
    */
   public static AddressSizeType get( int value )
   {
      for( AddressSizeType result : VALUES_ARRAY )
      {
         // For example, get(1) gives SIZE_29_BIT and get(2) falls through to null.
         if( result.getValue() == value )
         {
            return result;
         }
      }
      return null;
   }

   private final int value;
   /**
    * This field is separate from the enum's built-in name: getName returns "size11Bit", while
    * name() still returns "SIZE_11_BIT".
    */
   private final String name;
   private final String literal;

   private AddressSizeType( int value, String name, String literal )
   {
      this.value = value;
      this.name = name;
      this.literal = literal;
   }

   public int getValue()
   {
      return value;
   }

   public String getName()
   {
      return name;
   }

   public String getLiteral()
   {
      return literal;
   }

   @Override
   public String toString()
   {
      // Returns the literal rather than the constant identifier, which is why get(String) matches
      // on literals.
      return literal;
   }
}
