package com.melbevan.etis.runtime.mdx;

/**
 * Links a DTC to its failure type by reference rather than by copied fields.
 */
public interface DtcFtb extends MdxObject {

    /**
     *
     * @return possible object is {@link DtcFailureType }
     * 
     */
    DtcFailureType getFailureRef();

    /**
     * 
     * @param value
     *            allowed object is {@link DtcFailureType }
     * 
     */
    void setFailureRef(
            DtcFailureType value);

}
