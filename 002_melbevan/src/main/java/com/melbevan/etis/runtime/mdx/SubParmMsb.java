package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Long value with dependency references and an id.
 */
public interface SubParmMsb extends MdxObject {

    long getValue();

    void setValue(long value);

    List<Dependency> getDepRef();

    String getId();

    void setId(String value);
}
