package com.melbevan.etis.runtime.mdx;

/**
 * Lower and upper bounds for a memory size parameter. Nothing here checks that the minimum is not
 * greater than the maximum, so callers must validate that ordering themselves.
 */
public interface MemorySizeParameter extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getMinMemorySizeParameter();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setMinMemorySizeParameter(long value);

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getMaxMemorySizeParameter();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setMaxMemorySizeParameter(long value);
}
