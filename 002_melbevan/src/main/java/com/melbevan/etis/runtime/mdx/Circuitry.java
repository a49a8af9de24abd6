/*
 * Two wiring kinds of a physical layer, each with an int value, a camel-case name and the
 * snake-case literal of MDX text, looked up by linear scans.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wiring of a physical layer. The literal is the text of the value in an MDX file.
 */
public enum Circuitry
{
   /**
    * Name and literal differ: get("dual_wire") finds DUAL_WIRE, get("dualWire") returns null, and
    * only getByName("dualWire") finds it.
    */
   DUAL_WIRE( 0, "dualWire", "dual_wire" ),
   SINGLE_WIRE( 1, "singleWire", "single_wire" );
   /**
    * These repeat the constructor values. get(int) compares against getValue, not these constants,
    * so both must be changed together.
    */
   public static final int DUAL_WIRE_VALUE = 0;
   public static final int SINGLE_WIRE_VALUE = 1;

   private static final Circuitry[] VALUES_ARRAY = new Circuitry[]
   {
      DUAL_WIRE,
      SINGLE_WIRE,
   };
   public static final List<Circuitry> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static Circuitry get( String literal )
   {
      for( Circuitry result : VALUES_ARRAY )
      {
         // toString returns the literal. A null argument is unequal to every literal, so null
         // comes back rather than an exception.
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static Circuitry getByName( String name )
   {
      for( Circuitry result : VALUES_ARRAY )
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
   public static Circuitry get( int value )
   {
      for( Circuitry result : VALUES_ARRAY )
      {
         // Only 0 and 1 match; get(2) returns null.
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

   private Circuitry( int value, String name, String literal )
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
