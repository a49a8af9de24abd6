package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

/**
 * Map-like entity holding a set of additional data.
 */
public interface DataMap {
    /**
     * Returns the value to which the specified key is mapped, or null if this
     * map contains no mapping for the key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The value to which the specified key is mapped.
     */
    Object get(String key);

    /**
     * Returns the key set for this message's data.
     *
     * @return The iterable over the keys in the data.
     */
    Iterable<String> getKeys();

    /**
     * Associates the specified value with the specified key in this message's
     * data.
     *
     * @param key The value's key.
     * @param val The value.
     * @return The previous value associated with the key, or null if there was
     *		 no previous mapping.
     */
    Object put(String key, Object val);

    /**
     * Returns true if this message's data contains a mapping for the specified
     * key.
     *
     * @param key The key whose presence in this message's data is to be tested.
     * @return True if this message's data contains a mapping for the specified key.
     */
    boolean containsKey(String key);

    /**
     * Returns the value to which the specified key is mapped, or defaultValue
     * if this message's data contains no mapping for the key.
     *
     * @param key The key whose associated value is to be returned.
     * @param defaultValue The default mapping of the key.
     * @return The value to which the specified key is mapped.
     */
    Object get(String key, Object defaultValue);

    /**
     * Removes the mapping for a key from this message's data if it is present.
     *
     * @param key The key whose mapping is to be removed.
     * @return The previous value associated with the key, or null if there was
     *		  no mapping for the key.
     */
    Object remove(String key);
}
