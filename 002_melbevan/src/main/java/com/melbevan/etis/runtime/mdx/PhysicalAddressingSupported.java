/*
 * Holds one boolean flag, read through isValue per bean naming, beside a getter-only list of
 * session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface PhysicalAddressingSupported extends MdxObject
{
   boolean isValue();


   void setValue( boolean value );


   List<Session> getSessionRefs();

}
