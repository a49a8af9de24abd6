package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the full set of extended data records an ECU supports, as a read-only list.
 */
public interface DtcExtendedDataRecordsSupported extends
        MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcExtendedDataRecord> getDtcExtendedDataRecord();

}
