/*
 * Container exposing the list of Service entries; it has no setter.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface ServicesSupported extends MdxObject {

    List<Service> getService();

}
