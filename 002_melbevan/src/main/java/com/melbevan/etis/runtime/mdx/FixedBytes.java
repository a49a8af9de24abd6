package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Fixed bytes tied to a DID, stored either as a read-only list of Short values or as an encrypted
 * string together with its algorithm name. The encrypted flag reads false when unset. The routine
 * reference is held as a string, not as a resolved object.
 */
public interface FixedBytes extends MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getEncryptedBytes();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setEncryptedBytes(
            String value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Short> getFixedByte();

    /**
     * 
     * @return possible object is {@link Did }
     * 
     */
    Did getDidRef();

    /**
     * 
     * @param value
     *            allowed object is {@link Did }
     * 
     */
    void setDidRef(Did value);

    /**
     * 
     * @return possible object is a boolean primitive
     * 
     */
    boolean isEncrypted();

    /**
     * 
     * @param value
     *            a boolean primitive
     */
    void setEncrypted(boolean value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getEncryptionAlg();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setEncryptionAlg(
            String value);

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
     * @return possible object is {@link String }
     * 
     */
    String getRoutineRef();

    /**
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    void setRoutineRef(String value);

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
