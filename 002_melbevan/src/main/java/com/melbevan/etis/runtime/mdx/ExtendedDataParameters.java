package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Lists references to the extended data records used, as a read-only list.
 */
public interface ExtendedDataParameters extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcExtendedDataRecord> getEdrRefs();

}
