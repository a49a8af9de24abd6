package com.melbevan.etis.runtime.mdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Outcome of an OEM or supplier test of the module description. The literal is the text of the value in an MDX file.
 */
public enum TestStatus
{
   PASSED( 0, "passed", "Passed" ),
   FAILED( 1, "failed", "Failed" ),
   NOT_TESTED( 2, "notTested", "Not Tested" );
   /**
    * These constants must equal the values given to the constants, since get(int) compares against
    * getValue().
    */
   public static final int PASSED_VALUE = 0;
   public static final int FAILED_VALUE = 1;
   public static final int NOT_TESTED_VALUE = 2;

   /**
    * Lookups walk this array, so a constant left out of it is never found.
    */
   private static final TestStatus[] VALUES_ARRAY = new TestStatus[]
   {
      PASSED,
      FAILED,
      NOT_TESTED,
   };
   public static final List<TestStatus> VALUES = Collections.unmodifiableList( Arrays.asList( VALUES_ARRAY ) );

   /**
    * Matches on the literal; a null or unknown literal returns null.
    */
   public static TestStatus get( String literal )
   {
      // The literal holds a space and is case-sensitive: only "Not Tested" finds NOT_TESTED, and
      // "not tested" returns null.
      for( TestStatus result : VALUES_ARRAY )
      {
         if( result.toString().equals( literal ) )
         {
            return result;
         }
      }
      return null;
   }

   /**
    * Matches the name, not the literal: "notTested" finds NOT_TESTED. A null or unknown name
    * returns null.
    */
   public static TestStatus getByName( String name )
   {
      for( TestStatus result : VALUES_ARRAY )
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
   public static TestStatus get( int value )
   {
      for( TestStatus result : VALUES_ARRAY )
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

   private TestStatus( int value, String name, String literal )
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
