package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the memory areas, as a read-only list.
 */
public interface MemoryAreas extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<MemoryArea> getMemoryArea();

}
