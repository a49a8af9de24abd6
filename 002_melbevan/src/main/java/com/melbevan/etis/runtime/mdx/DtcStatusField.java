package com.melbevan.etis.runtime.mdx;

/**
 * A status field defined by a mask and the value expected under that mask. Both are shorts, so an
 * 8-bit mask such as 0xFF fits without sign loss. An unset mask or value reads as zero.
 */
public interface DtcStatusField extends MdxObject {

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
    short getMask();

    /**
     * 
     * @param value
     *            a short primitive
     */
    void setMask(short value);

    /**
     * 
     * @return possible object is a short primitive
     * 
     */
    short getValue();

    /**
     * 
     * @param value
     *            a short primitive
     */
    void setValue(short value);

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
