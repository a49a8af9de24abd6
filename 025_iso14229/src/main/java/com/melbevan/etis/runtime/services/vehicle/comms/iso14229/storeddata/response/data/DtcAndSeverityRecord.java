package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

/**
 * Holds the data elements from a Read DTC info request with sub functions like 0F.
 */
public interface DtcAndSeverityRecord extends DtcStatus {

    /**
     * Returns severity of DTC
     *
     * @return DTCSeverity byte value
     */
    Byte getSeverity();

    /**
     * Returns the DTC functional group identifier.
     * For legislative (e.g. emission related OBD OBDOnUDS Functional group) fault modes that are stored in the
     * emission DTC memory, the functional unit shall be associated with 0x33.
     *
     * @return DTCFunctionalUnit byte value
     */
    Byte getFunctionalUnit();
}
