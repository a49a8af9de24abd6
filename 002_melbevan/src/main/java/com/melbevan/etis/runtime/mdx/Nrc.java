package com.melbevan.etis.runtime.mdx;

/**
 * One NRC entry holding a string value and a reference to its NegativeResponseCode definition. The
 * reference may be null.
 */
public interface Nrc extends MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getValue();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setValue(String value);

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

    /**
     * 
     * @return possible object is {@link NegativeResponseCode }
     * 
     */
    NegativeResponseCode getNrcRef();

    /**
     * 
     * @param value
     *            allowed object is {@link NegativeResponseCode }
     */
    void setNrcRef(
            NegativeResponseCode value);

}
