package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * A numbered parameter with its MSB sub-parameters. The number is a long, and the sub-parameters
 * form a read-only list.
 */
public interface JlrvcParmNumber extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getNumber();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setNumber(long value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<SubParmMsb> getSubParmMsb();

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
}
