/*
 * Enumerates protocol names, each with an int value, a name matching its identifier and a literal.
 * get(String) matches literals, getByName matches names and get(int) maps values, and each returns
 * null on no match. For HSCAN, MSCAN, ISOK, FTCAN and HS2CAN the literal carries a hyphen, e.g.
 * "HS-CAN".
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ProtocolName
{
   HSCAN( 0, "HSCAN", "HS-CAN" ),
   MSCAN( 1, "MSCAN", "MS-CAN" ),
   ISOK( 2, "ISOK", "ISO-K" ),
   FTCAN( 3, "FTCAN", "FT-CAN" ),
   HS2CAN( 4, "HS2CAN", "HS2-CAN" ),
   CAN( 5, "CAN", "CAN" ),
   DOIP( 6, "DOIP", "DOIP" );
   /**
    * Values 0 to 6 follow declaration order and must stay equal to the constructor arguments,
    * because get(int) switches on these constants.
    */
   public static final int HSCAN_VALUE = 0;
   public static final int MSCAN_VALUE = 1;
   public static final int ISOK_VALUE = 2;
   public static final int FTCAN_VALUE = 3;
   public static final int HS2CAN_VALUE = 4;
   public static final int CAN_VALUE = 5;
   public static final int DOIP_VALUE = 6;
   private static final ProtocolName[] VALUES_ARRAY = new ProtocolName[]
   {
      HSCAN,
      MSCAN,
      ISOK,
      FTCAN,
      HS2CAN,
      CAN,
      DOIP,
   };
   public static final List<ProtocolName> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );


   /**
    * Matches the hyphenated literal, so get("HS-CAN") returns HSCAN but get("HSCAN") returns null.
    */
   public static ProtocolName get( String literal )
   {
      for( int i = 0; i < VALUES_ARRAY.length; ++i )
      {
         ProtocolName result = VALUES_ARRAY[i];
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }


   /**
    * Matches the plain name instead, so getByName("HSCAN") returns HSCAN.
    */
   public static ProtocolName getByName( String name )
   {
      for( int i = 0; i < VALUES_ARRAY.length; ++i )
      {
         ProtocolName result = VALUES_ARRAY[i];
         if( result.getName().equals( name ) )
         {
            return result;
         }
      }
      return null;
   }


   /**
    * For example, 6 gives DOIP; other numbers return null.
    */
   public static ProtocolName get( int value )
   {
      switch( value )
      {
         case HSCAN_VALUE:
            return HSCAN;
         case MSCAN_VALUE:
            return MSCAN;
         case ISOK_VALUE:
            return ISOK;
         case FTCAN_VALUE:
            return FTCAN;
         case HS2CAN_VALUE:
            return HS2CAN;
         case CAN_VALUE:
            return CAN;
         case DOIP_VALUE:
            return DOIP;
      }
      return null;
   }


   private final int value;
   private final String name;
   private final String literal;

   private ProtocolName( int value, String name, String literal )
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
    * Returns the literal, which is what get(String) compares against.
    */
   public String toString()
   {
      return literal;
   }
}
