package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Named, numbered subfunction with a description, id, a parameter reference typed as Session, and
 * security and session references.
 */
public interface SubfunctionParameter extends MdxObject {

    String getName();

    void setName(String value);

    /**
     * Byte is signed in Java, so a stored 0x85 reads back as -123.
     */
    byte getNumber();

    void setNumber(byte value);

    String getDescription();

    void setDescription(String value);

    String getId();

    void setId(String value);

    Session getParamRef();

    void setParamRef(Session value);

    List<SecurityLevel> getSecurityRefs();

    List<Session> getSessionRefs();

}
