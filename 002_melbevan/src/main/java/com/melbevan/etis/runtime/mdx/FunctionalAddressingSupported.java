package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Says whether functional addressing is supported and in which sessions. An unset flag reads
 * false, and the sessions form a read-only list.
 */
public interface FunctionalAddressingSupported extends
        MdxObject {

    /**
     *
     * @return possible object is a boolean primitive
     * 
     */
    boolean isValue();

    /**
     * 
     * @param value
     *            a boolean primitive
     */
    void setValue(boolean value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Session> getSessionRefs();

}
