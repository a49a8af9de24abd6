package com.melbevan.etis.runtime.mdx;

/**
 * One named operation cycle value with an id. The string value may be null when the MDX omits it.
 */
public interface DtcOperationCycle extends
        MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getValue();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setValue(String value);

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
