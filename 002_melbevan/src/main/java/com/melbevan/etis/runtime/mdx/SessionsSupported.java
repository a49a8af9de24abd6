/*
 * Container exposing the list of Session entries; it has no setter.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SessionsSupported extends MdxObject {

    List<Session> getSession();

}
