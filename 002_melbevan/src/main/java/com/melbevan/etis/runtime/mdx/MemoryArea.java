package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * A memory region given by a start address and a byte size, both longs. The region covers the
 * addresses from start up to start plus size minus one. For example, start 0x1000 with size 0x100
 * ends at 0x10FF. Parameters and dependencies are read-only lists.
 */
public interface MemoryArea extends MdxObject {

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
    long getStartAddress();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setStartAddress(long value);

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
     * @return possible object is {@link MemoryAccessParameters }
     * 
     */
    MemoryAccessParameters getAccessParameters();

    /**
     * 
     * @param value
     *            allowed object is {@link MemoryAccessParameters }
     * 
     */
    void setAccessParameters(
            MemoryAccessParameters value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<MemoryParam> getMemoryParam();

    /**
     *
     * @return returns reference to read-only list
     */
    List<Dependency> getDepRef();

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
