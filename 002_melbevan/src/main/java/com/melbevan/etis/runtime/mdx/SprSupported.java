package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Boolean flag paired with the list of sessions it references.
 */
public interface SprSupported extends MdxObject {

    boolean isValue();

    void setValue(boolean value);

    List<Session> getSessionRefs();

}
