/*
 * Same shape as the first, unsuffixed set in Service34SpecificParameters: data format identifiers,
 * scalar address and size lengths as longs, an id and session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service35SpecificParameters extends MdxObject {

    List<DataFormatIdentifiersSupported> getDataFormatIdentifiersSupported();

    long getMemoryAddressParameterLength();

    void setMemoryAddressParameterLength(long value);

    long getMemorySizeParameterLength();

    void setMemorySizeParameterLength(long value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
