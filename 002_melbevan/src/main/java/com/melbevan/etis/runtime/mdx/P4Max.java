/*
 * Pairs a settable long value and string id with a getter-only list of session references, so each
 * entry can be told apart by id.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface P4Max extends MdxObject
{
   long getValue();


   void setValue( long value );


   String getId();


   void setId( String value );


   List<Session> getSessionRefs();

}
