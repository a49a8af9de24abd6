package com.melbevan.etis.runtime.mdx;

/**
 * Limits for failed security access: how many attempts are allowed and the delay between them,
 * both stored as longs. Unset values read as zero. The security level reference may be null.
 */
public interface FalseAccessData extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getFalseAccessAttempts();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setFalseAccessAttempts(long value);

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getFalseAccessDelay();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setFalseAccessDelay(long value);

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
     * @return possible object is {@link SecurityLevel }
     */
    SecurityLevel getSecurityRefs();

    /**
     * 
     * @param value
     *            allowed object is {@link SecurityLevel }
     * 
     */
    void setSecurityRefs(
            SecurityLevel value);

}
