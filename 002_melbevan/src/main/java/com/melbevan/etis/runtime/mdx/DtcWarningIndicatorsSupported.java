package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the warning indicators supported, as a read-only list.
 */
public interface DtcWarningIndicatorsSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcWarningIndicator> getDtcWarningIndicator();

}
