package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;

/**
 * A response holding one decoded value of type V.
 */
public interface SimpleDataResponse<V> extends Response {

    /**
     * Returns the data contained in the response.
     *
     * @return The data contained in the response.
     */
    V getData() throws DataDecodingException;
}
