package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the OBD monitor IDs, as a read-only list of named entities.
 */
public interface Monitors extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<NamedEntity> getObdmid();

}
