/*
 * Named, numbered session with a description and id; other model types point to it through their
 * session-reference lists. Number is a signed short.
 */
package com.melbevan.etis.runtime.mdx;

public interface Session extends MdxObject {

    String getName();

    void setName(String value);

    short getNumber();

    void setNumber(short value);

    String getDescription();

    void setDescription(String value);

    String getId();

    void setId(String value);

}
