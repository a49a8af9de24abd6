package com.melbevan.etis.runtime.mdx;

import java.math.BigInteger;
import java.util.List;

/**
 * Maximum message size per session. The size is a BigInteger so values beyond the long range fit,
 * and it may be null when absent. The sessions form a read-only list.
 */
public interface MaxMsgSize extends MdxObject {

    /**
     *
     * @return possible object is {@link BigInteger }
     * 
     */
    BigInteger getValue();

    /**
     * 
     * @param value
     *            {@link BigInteger }
     */
    void setValue(BigInteger value);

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
