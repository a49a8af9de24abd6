package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the negative response code definitions supported, as a read-only list.
 */
public interface NegativeResponseCodesSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<NegativeResponseCode> getNegativeResponseCode();

}
