package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * One extended data record a DTC can report, keyed by its record number. The number is a short, so
 * it holds values up to 32767 and no unsigned range beyond that. The byte size is a long.
 * Sub-fields come back as a read-only list, so callers cannot add or remove them through this
 * interface.
 */
public interface DtcExtendedDataRecord extends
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
     * @return possible object is a long primitive
     * 
     */
    long getByteSize();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setByteSize(long value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<SubField> getSubField();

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
