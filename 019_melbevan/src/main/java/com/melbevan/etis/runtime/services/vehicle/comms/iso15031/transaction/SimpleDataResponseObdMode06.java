/*
 * Narrows SimpleDataResponse for OBD mode 06 replies to a typed getData, which can throw
 * DataDecodingException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;

public interface SimpleDataResponseObdMode06<V> extends
        SimpleDataResponse<V> {

    public V getData() throws DataDecodingException;
}
