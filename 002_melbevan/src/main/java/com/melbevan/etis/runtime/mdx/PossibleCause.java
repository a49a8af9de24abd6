package com.melbevan.etis.runtime.mdx;

/**
 * Holds three free-text strings, a description, a test and a repair, each with its own getter and
 * setter.
 */
public interface PossibleCause extends MdxObject
{
   String getDescription();


   void setDescription( String value );


   String getTest();


   void setTest( String value );


   String getRepair();


   void setRepair( String value );

}
