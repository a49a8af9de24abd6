package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds a getter-only list of boxed Integer values for supported DTC groups, a settable string id
 * and getter-only session references.
 */
public interface Service14SpecificParameters extends MdxObject
{
   List<Integer> getGroupOfDtcSupported();


   String getId();


   void setId( String value );


   List<Session> getSessionRefs();

}
