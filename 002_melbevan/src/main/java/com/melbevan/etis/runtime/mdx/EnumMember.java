package com.melbevan.etis.runtime.mdx;

import com.melbevan.etis.runtime.mdx.resolver.IdentityFeature;

import java.util.List;

/**
 * One enumeration member. The identity annotation points resolution at enumValue, so changing how
 * enumValue is stored or named affects how references to this member are resolved. The long value
 * reads as zero when unset.
 */
@IdentityFeature("enumValue")
public interface EnumMember extends MdxObject, com.melbevan.fdrs.core.model.common.api.EnumMember {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getEnumValue();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setEnumValue(long value);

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
     * @return returns reference to read-only list
     */
    List<Dependency> getDepRef();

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
