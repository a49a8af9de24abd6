/*
 * Ties one settable Service, returned by getServiceRefs, to a getter-only list of session
 * references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Scalable extends MdxObject
{
   Service getServiceRefs();


   void setServiceRefs( Service value );


   List<Session> getSessionRefs();

}
