package com.melbevan.etis.runtime.mdx;

/**
 * Links a SignalName to a long pin number, each settable on its own.
 */
public interface Pin extends MdxObject
{
   SignalName getName();


   void setName( SignalName value );


   long getNumber();


   void setNumber( long value );

}
