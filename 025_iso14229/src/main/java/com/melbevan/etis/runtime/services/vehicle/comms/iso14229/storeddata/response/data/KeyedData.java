package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;

import java.util.Set;

/**
 * Response data from an ECU that can be looked up by key.
 */
public interface KeyedData<K, V> extends Iterable<K> {

    /**
     * Return the set of keys used to look up data in the wrapped dataMap.
     *
     * @return Set of keys used to look up the data in the map
     */
    Set<K> getKeySet();

    /**
     * Safely get the data for the specified key.
     *
     * @param key - key tied to the data held by the service
     * @return data associated with the key in this response.
     * @throws NoSuchDataException if the data requested doesn't exist in the response
     */
    V getData(K key) throws NoSuchDataException;
}
