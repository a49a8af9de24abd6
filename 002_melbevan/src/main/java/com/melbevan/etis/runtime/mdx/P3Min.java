/*
 * Holds a settable long value together with session references that are exposed through a getter
 * only.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface P3Min extends MdxObject
{
   long getValue();


   void setValue( long value );


   List<Session> getSessionRefs();

}
