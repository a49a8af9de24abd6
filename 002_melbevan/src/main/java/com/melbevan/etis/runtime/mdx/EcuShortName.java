package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * The ECU short name text with its dependencies. The dependency references form a read-only list.
 */
public interface EcuShortName extends MdxObject {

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
     * @return returns reference to read-only list
     */
    List<Dependency> getDepRef();

}
