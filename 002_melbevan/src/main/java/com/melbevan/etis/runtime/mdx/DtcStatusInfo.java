package com.melbevan.etis.runtime.mdx;

/**
 * A read-only view of one DTC status, separate from MdxObject so it carries no parent or resource.
 * isEnabled tests the given mask against the raw value. getMask returns the mask this status is
 * defined by.
 */
public interface DtcStatusInfo {

    /**
     * Gets the displayable name of this DTC status info.
     * 
     * @return Returns the displayable name of this DTC status info.
     */
    String getDisplayName();

    /**
     * Gets the description of this DTC status info.
     * 
     * @return Returns the description of this DTC status info.
     */
    String getDescription();

    /**
     * Gets the raw bit value of this DTC status info.
     * 
     * @return Returns the raw bit value of this DTC status info.
     */
    short getValue();

    /**
     * Returns whether the field represented by the mask is enabled for this DTC
     * status info.
     * 
     * @param mask
     *            Hexadecimal representation of a bitmask, eg 0x02.
     * 
     * @return Returns whether the flag is set.
     * 
     * @see #getMask()
     */
    boolean isEnabled(
            short mask);

    /**
     * Returns the mask for the DTC status info.
     * 
     * @return Returns the mask for the DTC status info.
     * 
     */
    short getMask();

}
