/*
 * Same shape as Service23SpecificParameters: lists of address and size lengths and of size
 * parameters, an id, session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service3dSpecificParameters extends MdxObject {

    List<Long> getMemoryAddressParameterLength();

    List<Long> getMemorySizeParameterLength();

    List<MemorySizeParameter> getMemorySizeParameter();

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
