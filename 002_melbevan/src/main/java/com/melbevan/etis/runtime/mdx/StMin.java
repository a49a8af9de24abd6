package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Signed short value with an id and session references.
 */
public interface StMin extends MdxObject {

    short getValue();

    void setValue(short value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
