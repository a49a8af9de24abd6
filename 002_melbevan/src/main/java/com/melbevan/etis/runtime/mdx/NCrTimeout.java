package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * N_Cr timeout value per session, stored as a long. An unset value reads as zero. The sessions
 * form a read-only list.
 */
public interface NCrTimeout extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getValue();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setValue(long value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getId();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setId(String value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Session> getSessionRefs();

}
