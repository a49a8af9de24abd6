package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the failure types supported, as a read-only list.
 */
public interface DtcFailureTypesSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcFailureType> getDtcFailureType();

}
