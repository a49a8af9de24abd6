package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * One parameter inside a memory area, placed by a byte offset and size within that area.
 * Endianness comes from getMemoryArchitecture. getByteSize and getSubField also satisfy
 * SubFieldContainer, so changing either one affects every caller that treats this object as a
 * sub-field container.
 */
public interface MemoryParam extends MdxObject, SubFieldContainer {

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
     * @return possible object is a long primitive
     * 
     */
    long getByteOffset();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setByteOffset(long value);

    /**
     * 
     * @return possible object is a long primitive
     * 
     */
    @Override
    long getByteSize();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setByteSize(long value);

    /**
     * 
     * @return possible object is {@link ConstraintEndian }
     * 
     */
    ConstraintEndian getMemoryArchitecture();

    /**
     * 
     * @param value
     *            allowed object is {@link ConstraintEndian }
     * 
     */
    void setMemoryArchitecture(
            ConstraintEndian value);

    /**
     *
     * @return returns reference to read-only list
     */
    @Override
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
