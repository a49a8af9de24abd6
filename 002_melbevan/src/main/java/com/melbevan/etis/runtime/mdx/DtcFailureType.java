package com.melbevan.etis.runtime.mdx;

/**
 * One DTC failure type, identified by a short number and an id. An unset number reads as zero.
 * Other objects point at it through DtcFtb.getFailureRef.
 */
public interface DtcFailureType extends MdxObject {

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
