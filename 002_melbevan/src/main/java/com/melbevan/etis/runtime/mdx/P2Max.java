/*
 * Pairs a long value with a list of session references; the value has a setter but the list has a
 * getter only.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface P2Max extends MdxObject
{
   long getValue();


   void setValue( long value );


   List<Session> getSessionRefs();

}
