/*
 * Twelve months in calendar order. Each has its month number as value, a lower-case name and the
 * capitalised literal of MDX text, with linear lookups by literal, name and number.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Month of an MDX date. The value is the month number, 1 for January. The literal is the text of the value in an MDX file.
 */
public enum Month
{
   /**
    * Lookups are case-sensitive: get("January") gives JANUARY and get("january") gives null, while
    * getByName("january") gives JANUARY.
    */
   JANUARY( 1, "january", "January" ),
   FEBRUARY( 2, "february", "February" ),
   MARCH( 3, "march", "March" ),
   APRIL( 4, "april", "April" ),
   MAY( 5, "may", "May" ),
   JUNE( 6, "june", "June" ),
   JULY( 7, "july", "July" ),
   AUGUST( 8, "august", "August" ),
   SEPTEMBER( 9, "september", "September" ),
   OCTOBER( 10, "october", "October" ),
   NOVEMBER( 11, "november", "November" ),
   DECEMBER( 12, "december", "December" );
   /**
    * These copies of the month numbers must match the constructor arguments, because get(int)
    * compares against getValue only.
    */
   public static final int JANUARY_VALUE = 1;
   public static final int FEBRUARY_VALUE = 2;
   public static final int MARCH_VALUE = 3;
   public static final int APRIL_VALUE = 4;
   public static final int MAY_VALUE = 5;
   public static final int JUNE_VALUE = 6;
   public static final int JULY_VALUE = 7;
   public static final int AUGUST_VALUE = 8;
   public static final int SEPTEMBER_VALUE = 9;
   public static final int OCTOBER_VALUE = 10;
   public static final int NOVEMBER_VALUE = 11;
   public static final int DECEMBER_VALUE = 12;

   /**
    * The array keeps calendar order, so VALUES.get(2) is MARCH and the index of a month is its
    * value minus one.
    */
   private static final Month[] VALUES_ARRAY = new Month[]
   {
      JANUARY,
      FEBRUARY,
      MARCH,
      APRIL,
      MAY,
      JUNE,
      JULY,
      AUGUST,
      SEPTEMBER,
      OCTOBER,
      NOVEMBER,
      DECEMBER,
   };
   /**
    * Read-only view over the array: add or set throws UnsupportedOperationException.
    */
   public static final List<Month> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static Month get( String literal )
   {
      for( Month result : VALUES_ARRAY )
      {
         // toString gives the literal. A null argument compares unequal to every entry, so the
         // result is null.
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   public static Month getByName( String name )
   {
      for( Month result : VALUES_ARRAY )
      {
         // getName is never null here, so a null name simply fails every comparison and gives
         // null.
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
   public static Month get( int value )
   {
      for( Month result : VALUES_ARRAY )
      {
         // Month numbers are not wrapped: get(0) and get(13) both return null.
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

   private Month( int value, String name, String literal )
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
