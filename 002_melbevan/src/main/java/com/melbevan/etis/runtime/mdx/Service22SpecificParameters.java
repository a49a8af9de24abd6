/*
 * Parameter set for one service: a limit on elements per request, an id, and the sessions it
 * references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service22SpecificParameters extends MdxObject {

    long getMaxElementsInRequest();

    void setMaxElementsInRequest(long value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
