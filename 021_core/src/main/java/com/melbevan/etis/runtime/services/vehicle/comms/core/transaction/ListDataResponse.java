package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import java.util.List;

/**
 * Base data response type that supports containing a List of values.
 *
 * @param <V> The List value type stored.
 */
public interface ListDataResponse<V> extends SimpleDataResponse<List<V>> {

}
