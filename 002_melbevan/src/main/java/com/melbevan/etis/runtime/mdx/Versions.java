/*
 * Three schema versions. Each has an int value, a name equal to the constant name and the version
 * number as literal, and can be found by a linear scan on any of the three.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Schema version an MDX document is written in. The literal is the text of the value in an MDX file.
 */
public enum Versions
{
   /**
    * The value is the position, not the version: V2_0 has value 1, so get(2) returns V3_0 while
    * get("2.0") returns V2_0.
    */
   V1_0( 0, "V1_0", "1.0" ),
   V2_0( 1, "V2_0", "2.0" ),
   V3_0( 2, "V3_0", "3.0" );
   public static final int V1_0_VALUE = 0;
   public static final int V2_0_VALUE = 1;
   public static final int V3_0_VALUE = 2;

   private static final Versions[] VALUES_ARRAY = new Versions[]
   {
      V1_0,
      V2_0,
      V3_0,
   };
   /**
    * Read-only list in ascending version order, backed by the array.
    */
   public static final List<Versions> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static Versions get( String literal )
   {
      for( Versions result : VALUES_ARRAY )
      {
         // This is an exact string compare: "2.0" matches, but "2" or " 2.0" gives null.
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static Versions getByName( String name )
   {
      for( Versions result : VALUES_ARRAY )
      {
         // Names here equal the constant names, so getByName("V1_0") finds V1_0.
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
   public static Versions get( int value )
   {
      for( Versions result : VALUES_ARRAY )
      {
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

   private Versions( int value, String name, String literal )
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
