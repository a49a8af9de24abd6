/*
 * Parameter set with limits on request elements, periodic id size and referenced elements, lists
 * of memory address and size lengths and of size parameters, an id and session references. Scalar
 * limits are longs with setters; lists have getters only.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service2cSpecificParameters extends MdxObject {

    long getMaxElementsInRequest();

    void setMaxElementsInRequest(long value);

    long getMaxPeriodicIdSize();

    void setMaxPeriodicIdSize(long value);

    long getMaxReferencedElements();

    void setMaxReferencedElements(long value);

    List<Long> getMemoryAddressParameterLength();

    List<Long> getMemorySizeParameterLength();

    List<MemorySizeParameter> getMemorySizeParameter();

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
