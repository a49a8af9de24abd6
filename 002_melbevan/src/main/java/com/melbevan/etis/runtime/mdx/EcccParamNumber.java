package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * One ECCC parameter number with its dependencies. The value is a long, so an unset value reads as
 * zero. The dependency references form a read-only list.
 */
public interface EcccParamNumber extends MdxObject {

    /**
     *
     * @return possible object is a long primitive
     * 
     */
    long getValue();

    /**
     * 
     * @param value
     *            a long primitive
     */
    void setValue(long value);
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
