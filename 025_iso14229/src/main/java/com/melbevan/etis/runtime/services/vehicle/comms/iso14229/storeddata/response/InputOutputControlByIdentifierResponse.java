package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Response to an input/output control by identifier request, carrying the data identifier it
 * echoes and the control status record bytes the ECU returned.
 */
public interface InputOutputControlByIdentifierResponse extends Response {

    /**
     * Return the Dataidentifier from the response.
     *
     * @return Dataidentifier as an integer
     */
    Integer getDataIdentifier();

    /**
     * Return the ControlStatusRecord from the response.
     *
     * @return ControlStatusRecord as ByteCollection
     */
    ByteCollection getControlStatusRecord();
}
