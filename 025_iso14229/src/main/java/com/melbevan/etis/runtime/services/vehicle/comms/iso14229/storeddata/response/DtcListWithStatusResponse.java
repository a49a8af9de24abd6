package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.KeyedData;

import java.util.Set;

/**
 * Response data for SID 19 that contains Dtc, Status and DtcStatus data.
 */
public interface DtcListWithStatusResponse extends DtcStatusResponse, KeyedData<Dtc, DtcStatus> {

    /**
     * Get DtcStatus from response data by DTC 'raw' number.
     *
     * @param dtcNumber - dtc 'raw' number
     * @return DtcStatus data for DTC number.
     */
    DtcStatus getStatus(int dtcNumber);

    /**
     * Get the failure type by 'raw' number.
     *
     * @param dtcNumber - dtc 'raw' number
     * @return Byte value for DTC.
     */
    Byte getFailureType(int dtcNumber);

    /**
     * Get a list of all known raw DtcNumbers that are in the response data.
     *
     * @return Set of DTC numbers found in response data.
     */
    Set<Integer> getDtcNumbers();

    /**
     * Get a list of all Dtcs in this response with their failure types associated.
     *
     * @return KeyedData holding key of Dtc and values of the DtcFailureType
     */
    KeyedData<Dtc, DtcFailureType> getDtcFailureTypeData();
}
