package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Security-level, service and session reference lists, like Uploadable.
 */
public interface Writeable extends MdxObject {

    List<SecurityLevel> getSecurityRefs();

    List<Service> getServiceRefs();

    List<Session> getSessionRefs();

}
