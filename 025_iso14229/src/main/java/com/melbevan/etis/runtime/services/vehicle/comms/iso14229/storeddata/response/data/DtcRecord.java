package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Holds the three byte data elements of a DTC record from a Read DTC info request.
 */
public interface DtcRecord {

    /**
     * Return the Raw DTC record from the wrapped Byte Collection.
     *
     * @return The raw three byte DTC record.
     */
    ByteCollection getDtcRawData();

    /**
     * Return the Raw Integer value of the DtcNumber extracted from the wrapped record.
     *
     * @return Integer of the raw three bytes of the dtc record.
     */
    Integer getDtcRawNumber();

    /**
     * If the DTC Record exists in Mdx, get the Mdx Dtc for the wrapped 'raw' values from the response.  If
     * this DTC number does not exist in the Mdx cache, then return null.
     *
     * @return Mdx Dtc
     */
    Dtc getDtc();

    /**
     * The DTC number is accessed by the first two bytes in the three byte raw data.  Return the
     * raw where the failure byte is masked off.
     *
     * @return Integer of the first two bytes of the DtcRecord.
     */
    Integer getDtcNumber();

    /**
     * Get the DtcFailureType for the provided DTC number if it exists in the provided dtcNumbers list and
     * the DTC number exists in the cache.  Otherwise return null;
     *
     * @return DtcFailureType or null.
     */
    DtcFailureType getFailureType();

    /**
     * A the last byte of the DTC contains information on the failure type.  Convert the 'raw' byte to
     * a short for later processing.
     *
     * @return Failure type that is specified as the 'raw' bit number from ISO.
     */
    Short getFailureTypeNumber();

}
