package com.melbevan.etis.runtime.mdx;

/**
 * A numbered note with its name, date, originator and description. The Date here is the package's
 * own Date type, not java.util.Date.
 */
public interface Note extends MdxObject {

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
     * @return possible object is {@link Date }
     * 
     */
    Date getDate();

    /**
     * 
     * @param value
     *            {@link Date }
     */
    void setDate(Date value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getOriginator();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setOriginator(String value);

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
