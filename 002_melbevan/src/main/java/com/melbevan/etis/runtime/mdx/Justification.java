package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Justification of an ASCII or BCD value in its field; RIGHT pads on the left. The literal is the text of the value in an MDX file.
 */
public enum Justification
{
   RIGHT( 0, "right", "right" ),
   LEFT( 1, "left", "left" );
   /**
    * These constants must equal the values given to the constants, since get(int) compares against
    * getValue().
    */
   public static final int RIGHT_VALUE = 0;
   public static final int LEFT_VALUE = 1;

   /**
    * Lookups walk this array, so a constant left out of it is never found.
    */
   private static final Justification[] VALUES_ARRAY = new Justification[]
   {
      RIGHT,
      LEFT,
   };
   public static final List<Justification> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static Justification get( String literal )
   {
      for( Justification result : VALUES_ARRAY )
      {
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   /**
    * Name and literal are the same text here, so this and get(String) accept the same strings,
    * case-sensitively. A null or unknown name returns null.
    */
   public static Justification getByName( String name )
   {
      for( Justification result : VALUES_ARRAY )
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
   public static Justification get( int value )
   {
      for( Justification result : VALUES_ARRAY )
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

   private Justification( int value, String name, String literal )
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

   /**
    * Returns the literal so that get(String) can look it up again.
    */
   @Override
   public String toString()
   {
      return literal;
   }
}
