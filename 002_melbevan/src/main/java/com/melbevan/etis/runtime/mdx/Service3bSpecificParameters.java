/*
 * Parameter set with one memory address parameter length, an id and session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service3bSpecificParameters extends MdxObject {

    long getMemoryAddressParameterLength();

    void setMemoryAddressParameterLength(long value);

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
