package com.melbevan.etis.runtime.mdx;

/**
 * Describes one step by name, long number, description and string id; every field is a plain
 * getter and setter pair.
 */
public interface ProcedureStep extends MdxObject
{
   String getName();


   void setName( String value );


   long getNumber();


   void setNumber( long value );


   String getDescription();


   void setDescription( String value );


   String getId();


   void setId( String value );
}
