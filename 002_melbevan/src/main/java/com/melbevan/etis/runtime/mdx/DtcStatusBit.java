package com.melbevan.etis.runtime.mdx;

/**
 * One DTC status bit. Its position is stored as a signed byte, so values run from -128 to 127. An
 * unset position reads as zero, which cannot be told apart from bit zero. The name is typed as
 * StatusBitName and the description is free text.
 */
public interface DtcStatusBit extends MdxObject {

    /**
     *
     * @return possible object is {@link StatusBitName }
     * 
     */
    StatusBitName getName();

    /**
     * 
     * @param value
     *            allowed object is {@link StatusBitName }
     * 
     */
    void setName(StatusBitName value);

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
