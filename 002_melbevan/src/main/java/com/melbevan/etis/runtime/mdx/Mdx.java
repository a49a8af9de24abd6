package com.melbevan.etis.runtime.mdx;

/**
 * Root of a parsed MDX document, so its getParent returns null. Administration, protocol, ECU
 * data, dependencies and version are separate sections, and any of them may be null. The country
 * code, language code and uid are plain strings.
 */
public interface Mdx extends MdxObject {

    /**
     * 
     * @return possible object is {@link Administration }
     * 
     */
    Administration getAdministration();

    /**
     * 
     * @param value
     *            allowed object is {@link Administration }
     * 
     */
    void setAdministration(
            Administration value);

    /**
     * 
     * @return possible object is {@link Protocol }
     * 
     */
    Protocol getProtocol();

    /**
     * 
     * @param value
     *            allowed object is {@link Protocol }
     */
    void setProtocol(Protocol value);

    /**
     * 
     * @return possible object is {@link EcuData }
     * 
     */
    EcuData getEcuData();

    /**
     * 
     * @param value
     *            allowed object is {@link EcuData }
     */
    void setEcuData(EcuData value);

    /**
     * 
     * @return possible object is {@link Dependencies }
     * 
     */
    Dependencies getDependencies();

    /**
     * 
     * @param value
     *            allowed object is {@link Dependencies }
     */
    void setDependencies(
            Dependencies value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getCountrycode();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setCountrycode(String value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getLangcode();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setLangcode(String value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getUid();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setUid(String value);

    /**
     * 
     * @return possible object is {@link Versions }
     * 
     */
    Versions getVersion();

    /**
     * 
     * @param value
     *            allowed object is {@link Versions }
     * 
     */
    void setVersion(Versions value);

}
