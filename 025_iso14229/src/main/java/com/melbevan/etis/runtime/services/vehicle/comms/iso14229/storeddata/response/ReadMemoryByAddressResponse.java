package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * Response for the read memory by address request.
 */
public interface ReadMemoryByAddressResponse extends Response {

    /**
     * Get data response holds.
     *
     * @return ByteCollection - data bytes parsed from response.
     */
    ByteCollection getRecordData();
}
