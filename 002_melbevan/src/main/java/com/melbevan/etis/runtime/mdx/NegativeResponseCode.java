package com.melbevan.etis.runtime.mdx;

/**
 * One negative response code definition. Its number is a short. Nrc entries point at it through
 * getNrcRef.
 */
public interface NegativeResponseCode extends MdxObject {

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
