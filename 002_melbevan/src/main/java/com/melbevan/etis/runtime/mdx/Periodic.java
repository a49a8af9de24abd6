/*
 * Ties one settable Service object, returned by getServiceRefs, to security-level and session
 * reference lists that have getters only.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Periodic extends MdxObject
{
   List<SecurityLevel> getSecurityRefs();


   Service getServiceRefs();


   void setServiceRefs( Service value );


   List<Session> getSessionRefs();

}
