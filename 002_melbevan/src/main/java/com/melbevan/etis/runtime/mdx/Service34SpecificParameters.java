/*
 * Parameter set with supported data format identifiers and single-valued memory address and size
 * parameter lengths, an id and session references. The lengths are longs here, not lists as in
 * Service23SpecificParameters.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service34SpecificParameters extends MdxObject {

    List<DataFormatIdentifiersSupported> getDataFormatIdentifiersSupported();

    long getMemoryAddressParameterLength();

    void setMemoryAddressParameterLength(long value);

    long getMemorySizeParameterLength();

    void setMemorySizeParameterLength(long value);

    /**
     * The accessors ending in 1 form a second, separate set of the same kinds of values; nothing
     * in this interface links them to the unsuffixed ones.
     */
    long getMemoryAddressParameterLength1();

    void setMemoryAddressParameterLength1(long value);

    List<DataFormatIdentifiersSupported> getDataFormatIdentifiersSupported1();

    long getMemorySizeParameterLength1();

    void setMemorySizeParameterLength1(long value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
