package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Container exposing the list of tests as NamedEntity entries.
 */
public interface Tests extends MdxObject {

    List<NamedEntity> getTest();

}
