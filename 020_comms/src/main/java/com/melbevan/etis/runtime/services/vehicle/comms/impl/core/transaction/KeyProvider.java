/*
 * Converts between rich key objects and the string keys of an interaction's data map, and tells
 * whether a string key belongs to this scheme.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;

public interface KeyProvider<T> {
    public T getRichKey(String rawKey) throws DataDecodingException;
    String getRawKey(T richKey);
    public boolean isKey(String rawKey);
}
