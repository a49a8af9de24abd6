package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Network layer settings. The per-session lists for message size, STmin, BS and the two timeouts
 * are all read-only. Gateway reads false when unset, and the delta and sub-node values read as
 * zero when unset.
 */
public interface NetworkLayer extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getDeltaP2();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setDeltaP2(long value);

    /**
     * 
     * @return possible object is a boolean primitive
     * 
     */
    boolean isGateway();

    /**
     * 
     * @param value
     *            a boolean primitive
     */
    void setGateway(boolean value);

    /**
     * 
     * @return possible object is a long primitive
     * 
     */
    long getSubNode();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setSubNode(long value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<MaxMsgSize> getMaxMsgSize();

    /**
     *
     * @return returns reference to read-only list
     */
    List<StMin> getStMin();

    /**
     *
     * @return returns reference to read-only list
     */
    List<Bs> getBs();

    /**
     *
     * @return returns reference to read-only list
     */
    List<NBsTimeout> getNBsTimeout();

    /**
     *
     * @return returns reference to read-only list
     */
    List<NCrTimeout> getNCrTimeout();

}
