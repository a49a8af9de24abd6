package com.melbevan.etis.runtime.mdx;

/**
 * A responder to functional requests, given by its physical address and its response address. Both
 * are longs so unsigned addresses fit. Unset addresses read as zero.
 */
public interface FunctionalResponder extends
        MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getPhysicalAddress();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setPhysicalAddress(long value);

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getResponseAddress();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setResponseAddress(long value);

}
