/*
 * Pairs a string value with a CONDITIONType condition, both read and replaced through getters and
 * setters.
 */
package com.melbevan.etis.runtime.mdx;

public interface ResultsInvalidationConditions extends MdxObject
{
   String getValue();


   void setValue( String value );


   CONDITIONType getCondition();


   void setCondition( CONDITIONType value );

}
