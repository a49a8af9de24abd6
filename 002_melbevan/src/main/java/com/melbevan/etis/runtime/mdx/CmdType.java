package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Kind of a command identifier: a momentary command acts once, a latched one stays in force. The literal is the text of the value in an MDX file.
 */
public enum CmdType
{
   MOMENTARY( 0, "momentary", "momentary" ),
   LATCHED( 1, "latched", "latched" );
   /**
    * These constants must equal the value given to each constant, since get(int) compares against
    * getValue().
    */
   public static final int MOMENTARY_VALUE = 0;
   public static final int LATCHED_VALUE = 1;

   /**
    * Lookups walk this array, so a constant left out of it can never be found.
    */
   private static final CmdType[] VALUES_ARRAY = new CmdType[]
   {
      MOMENTARY,
      LATCHED,
   };
   public static final List<CmdType> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static CmdType get( String literal )
   {
      for( CmdType result : VALUES_ARRAY )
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
   public static CmdType getByName( String name )
   {
      for( CmdType result : VALUES_ARRAY )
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
   public static CmdType get( int value )
   {
      for( CmdType result : VALUES_ARRAY )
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

   private CmdType( int value, String name, String literal )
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
