package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the NRC entries, as a read-only list.
 */
public interface NegativeResponseCodes extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<Nrc> getNrc();

}
