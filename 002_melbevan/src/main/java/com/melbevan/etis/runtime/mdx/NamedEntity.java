package com.melbevan.etis.runtime.mdx;

/**
 * A general entity holding an int number, a name, a short name, a description and an id. An unset
 * number reads as zero.
 */
public interface NamedEntity extends MdxObject {

    /**
     * 
     * @return possible object is a int primitive
     * 
     */
    int getNumber();

    /**
     * 
     * @param value
     *            a int primitive
     */
    void setNumber(int value);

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
     * @return possible object is {@link String }
     * 
     */
    String getShortname();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setShortname(String value);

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
