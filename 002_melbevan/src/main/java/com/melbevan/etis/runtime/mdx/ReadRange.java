/*
 * Holds a minimum and a maximum read value as doubles, each set independently through its own
 * setter.
 */
package com.melbevan.etis.runtime.mdx;

public interface ReadRange extends MdxObject
{
   double getMinReadValue();


   void setMinReadValue( double value );


   double getMaxReadValue();


   void setMaxReadValue( double value );

}
