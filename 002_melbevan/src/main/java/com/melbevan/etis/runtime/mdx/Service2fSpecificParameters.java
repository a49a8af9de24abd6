/*
 * Parameter set holding a list of IO control parameters, an id and session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service2fSpecificParameters extends MdxObject {

    List<IoControlParameter> getIoControlParameter();

    String getId();

    void setId(String value);

    List<Session> getSessionRefs();

}
