package com.melbevan.etis.runtime.mdx;

/**
 * One IO control parameter. Its number is a signed byte, so values run from -128 to 127. An unset
 * number reads as zero.
 */
public interface IoControlParameter extends MdxObject {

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
     * @return possible object is a byte primitive
     * 
     */
    byte getNumber();

    /**
     * 
     * @param value
     *            a byte primitive
     */
    void setNumber(byte value);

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
