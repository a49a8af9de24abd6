/*
 * Byte order of a memory architecture as two constants. Each carries an int value, a camel-case
 * name and the snake-case literal of MDX text, with a linear lookup on each of the three.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Byte order of a memory architecture. The literal is the text of the value in an MDX file.
 */
public enum ConstraintEndian
{
   /**
    * get(String) needs the literal: "big_endian" matches, "bigEndian" matches only through
    * getByName, and "BIG_ENDIAN" matches through neither.
    */
   BIG_ENDIAN( 0, "bigEndian", "big_endian" ),
   LITTLE_ENDIAN( 1, "littleEndian", "little_endian" );
   public static final int BIG_ENDIAN_VALUE = 0;
   public static final int LITTLE_ENDIAN_VALUE = 1;

   /**
    * Array order is the search order. Each key is unique, so the first match is the only one.
    */
   private static final ConstraintEndian[] VALUES_ARRAY = new ConstraintEndian[]
   {
      BIG_ENDIAN,
      LITTLE_ENDIAN,
   };
   /**
    * Unmodifiable view backed by the array; add or set throws UnsupportedOperationException.
    */
   public static final List<ConstraintEndian> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static ConstraintEndian get( String literal )
   {
      for( ConstraintEndian result : VALUES_ARRAY )
      {
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static ConstraintEndian getByName( String name )
   {
      for( ConstraintEndian result : VALUES_ARRAY )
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
   public static ConstraintEndian get( int value )
   {
      for( ConstraintEndian result : VALUES_ARRAY )
      {
         // 0 gives BIG_ENDIAN, 1 gives LITTLE_ENDIAN, and any other value gives null.
         if( result.getValue() == value )
         {
            return result;
         }
      }
      return null;
   }

   private final int value;
   private final String name;
   private final String literal;

   private ConstraintEndian( int value, String name, String literal )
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
      return literal;
   }
}
