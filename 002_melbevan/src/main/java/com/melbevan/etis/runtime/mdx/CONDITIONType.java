/*
 * Lists three conditions that invalidate routine results. Each constant carries an int value, a
 * camel-case name and a literal, and toString returns the literal. The static lookups are linear
 * scans over VALUES_ARRAY that return null when nothing matches, instead of throwing as valueOf
 * does. VALUES is a read-only list in declaration order.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Condition that invalidates the results of a routine. The literal is the text of the value in an MDX file.
 */
public enum CONDITIONType
{
   IGNITION_OFF( 0, "ignitionOff", "ignition_off" ),
   SESSION_CHANGE( 1, "sessionChange", "session_change" ),
   ECU_RESET( 2, "ecuReset", "ecu_reset" );
   /**
    * These ints equal the values given to the constants above and can be used where a compile-time
    * int is needed.
    */
   public static final int IGNITION_OFF_VALUE = 0;
   public static final int SESSION_CHANGE_VALUE = 1;
   public static final int ECU_RESET_VALUE = 2;

   /**
    * Declaration order is kept here and in VALUES; as values, names and literals are all distinct,
    * each lookup has at most one match.
    */
   private static final CONDITIONType[] VALUES_ARRAY = new CONDITIONType[]
   {
      IGNITION_OFF,
      SESSION_CHANGE,
      ECU_RESET,
   };
   public static final List<CONDITIONType> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static CONDITIONType get( String literal )
   {
      for( CONDITIONType result : VALUES_ARRAY )
      {
         // Matches the literal through toString. So get("ecu_reset") gives ECU_RESET, while
         // get("ECU_RESET") and get("ecuReset") give null.
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static CONDITIONType getByName( String name )
   {
      for( CONDITIONType result : VALUES_ARRAY )
      {
         // Matches the camel-case name. For example, getByName("sessionChange") gives
         // SESSION_CHANGE, and a null argument returns null because equals is called on the
         // constant's name.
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
   public static CONDITIONType get( int value )
   {
      for( CONDITIONType result : VALUES_ARRAY )
      {
         // For example, get(2) gives ECU_RESET, while get(3) or get(-1) returns null.
         if( result.getValue() == value )
         {
            return result;
         }
      }
      return null;
   }

   private final int value;
   /**
    * Distinct from the enum's built-in name: getName gives "ignitionOff", while name() still gives
    * "IGNITION_OFF".
    */
   private final String name;
   private final String literal;

   private CONDITIONType( int value, String name, String literal )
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
      // Returns the literal, not the identifier, so printing a constant shows text such as
      // "session_change".
      return literal;
   }
}
