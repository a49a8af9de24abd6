package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the GCC data parsed from the MDX.
 * 
 */
public interface GccData extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<Cdid> getCdid();

}
