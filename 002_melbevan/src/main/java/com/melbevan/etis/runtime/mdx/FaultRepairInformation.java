package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the possible causes for repair, as a read-only list.
 */
public interface FaultRepairInformation extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<PossibleCause> getPossibleCause();

}
