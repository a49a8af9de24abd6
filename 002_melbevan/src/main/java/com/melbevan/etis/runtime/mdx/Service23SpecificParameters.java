/*
 * Parameter set holding lists of memory address and size parameter lengths and of size parameters,
 * plus an id and session references; list properties have no setters.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service23SpecificParameters extends MdxObject {

    List<Long> getMemoryAddressParameterLength();

    List<Long> getMemorySizeParameterLength();

    List<MemorySizeParameter> getMemorySizeParameter();

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
