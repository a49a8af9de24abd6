package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Security-level, service and session reference lists; same shape as Writeable.
 */
public interface Uploadable extends MdxObject {

    List<SecurityLevel> getSecurityRefs();

    List<Service> getServiceRefs();

    List<Session> getSessionRefs();

}
