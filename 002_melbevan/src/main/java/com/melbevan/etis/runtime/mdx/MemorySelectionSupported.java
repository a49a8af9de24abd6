package com.melbevan.etis.runtime.mdx;

/**
 * A memory selection option with a short number, a name and a description. An unset number reads
 * as zero.
 */
public interface MemorySelectionSupported extends
        MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getName();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setName(String value);

    /**
     * 
     * @return possible object is a short primitive
     * 
     */
    short getNumber();

    /**
     * 
     * @param value
     *            a short primitive
     */
    void setNumber(short value);

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getDescription();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setDescription(String value);

}
