package com.melbevan.etis.runtime.mdx;

/**
 * Four separate access kinds for a memory area: read, write, download and upload. Each may be null
 * when that access is not described.
 */
public interface MemoryAccessParameters
    extends MdxObject
{

    /**
     * 
     * @return
     *     possible object is
     *     {@link ReadableType }
     *     
     */
    ReadableType getReadable();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link ReadableType }
     *     
     */
    void setReadable(ReadableType value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link Writeable }
     *     
     */
    Writeable getWriteable();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Writeable }
     *     
     */
    void setWriteable(Writeable value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link Downloadable }
     *     
     */
    Downloadable getDownloadable();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Downloadable }
     *     
     */
    void setDownloadable(Downloadable value);

    /**
     * 
     * @return
     *     possible object is
     *     {@link Uploadable }
     *     
     */
    Uploadable getUploadable();

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Uploadable }
     *     
     */
    void setUploadable(Uploadable value);

}
