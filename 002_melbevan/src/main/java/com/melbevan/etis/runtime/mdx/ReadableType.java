/*
 * Exposes security-level, service and session reference lists, all three through getters only with
 * no setters.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface ReadableType extends MdxObject
{
   List<SecurityLevel> getSecurityRefs();


   List<Service> getServiceRefs();


   List<Session> getSessionRefs();

}
