package com.melbevan.etis.runtime.apps.otx.utils.services;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DtcServiceException;
import com.melbevan.etis.vehicle.beans.evis.DTC;

import java.util.List;

/**
 *
 * This interface is for the DTC (Diagnostic Trouble Code) service feature.
 *
 */
public interface DtcService {

    /**
     * Perform a UDS DTC read request for the provided address type and address value.
     * 
     * @param dest
     *        The address type associated with this DTC request.
     * @param value
     *        The address value associated with this DTC request.
     * @return The list of response DTCs.
     */
    List<DTC> requestDtcData(String dest, Long value);

    /**
     * Get all latest DTCs.
     * 
     * @return The list of DTCs.
     */
    List<DTC> readAllDtcs() throws DtcServiceException;
    
    /**
     * Clear all DTCs.
     */
    void clearAllDtcs() throws DtcServiceException;
}
