package com.melbevan.etis.runtime.mdx;

/**
 * Freeze frame data: which DIDs are captured, plus a description and an id. The DID set may be
 * null when the MDX omits it.
 */
public interface FreezeFrameRecordData extends
        MdxObject {

    /**
     *
     * @return possible object is {@link DidsSupportedByFreezeFrame }
     * 
     */
    DidsSupportedByFreezeFrame getDidsSupportedByFreezeFrame();

    /**
     * 
     * @param value
     *            allowed object is {@link DidsSupportedByFreezeFrame }
     * 
     */
    void setDidsSupportedByFreezeFrame(
            DidsSupportedByFreezeFrame value);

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
