package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the operation cycles supported, as a read-only list.
 */
public interface DtcOperationCyclesSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcOperationCycle> getDtcOperationCycle();

}
