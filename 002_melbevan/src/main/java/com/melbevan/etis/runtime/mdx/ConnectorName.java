package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Name of a diagnostic connector. Only SAEJ1962, the OBD-II connector, is mapped to a data link connector. The literal is the text of the value in an MDX file.
 */
public enum ConnectorName
{
   SAEJ1962( 0, "SAEJ1962", "SAEJ1962" ),
   OEM( 1, "OEM", "OEM" );
   /**
    * These constants must match the values given to the constants, since get(int) compares against
    * getValue().
    */
   public static final int SAEJ1962_VALUE = 0;
   public static final int OEM_VALUE = 1;

   /**
    * Lookups walk this array, so a constant left out of it is never found.
    */
   private static final ConnectorName[] VALUES_ARRAY = new ConnectorName[]
   {
      SAEJ1962,
      OEM,
   };
   public static final List<ConnectorName> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static ConnectorName get( String literal )
   {
      for( ConnectorName result : VALUES_ARRAY )
      {
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   /**
    * Name and literal are the same here, so "SAEJ1962" is found by either lookup. Matching is
    * case-sensitive. A null or unknown name returns null.
    */
   public static ConnectorName getByName( String name )
   {
      for( ConnectorName result : VALUES_ARRAY )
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
   public static ConnectorName get( int value )
   {
      for( ConnectorName result : VALUES_ARRAY )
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

   private ConnectorName( int value, String name, String literal )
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
