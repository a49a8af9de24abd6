package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;

import java.util.Set;

/**
 * A response whose decoded data is looked up by key, such as display name or data identifier.
 */
public interface KeyedDataResponse<K, V> extends Response {

    /**
     * Returns a Set view of the keys (data display names or data identifiers)
     * contained in this response.
     *
     * @return a set view of the keys contained in this response.
     */
    Set<K> getDataKeys();

    /**
     * Returns the value to which the specified key is mapped, or null if
     * this response contains no mapping for the key.
     * NoSuchDataException is thrown if there are no returned data.
     *
     * @param key key whose associated value is to be returned
     * @return the value to which the specified key is mapped, or
     * null if this response contains no mapping for the key
     * @throws NoSuchDataException - when there are no data returned
     */
    V getData(K key) throws NoSuchDataException;

    /**
     * Indicates whether this response contains data for specified key.
     *
     * @param key key whose presence in this response is to be tested
     * @return a boolean indicating whether or not this response contains data for
     * specified key
     */
    boolean isDataAvailable(K key);
}
