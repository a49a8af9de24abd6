package com.melbevan.etis.runtime.apps.otx.utils.types;

/**
 * A steppable whose items are accessed by key.
 *
 * @param Type of key object that is being manipulated by the implementation of this interface.
 * @param Type of value object that is being manipulated by the implementation of this interface.
 */
public interface SteppableByName<K extends Comparable<K>, V> extends Steppable {

    /**
     * Retrieves an object using the specified key.
     *
     * @param key The key used to retrieve the object.
     * @return The object/value that corresponds to the specified key. Null otherwise.
     */
    public V getMapValue(K key);

    /**
     * Retrieves an object using the specified guarded key.
     *
     * @param key The key used to retrieve the object.
     * @return The object/value that corresponds to the specified key. Null otherwise.
     */
    public V getMapValue(GuardedValue<K> key);
    
    /**
     * Sets the value associated with the specified key in the map. The old
     * value associated with the key is replaced.
     *
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     */
    public void setMapValue(String key, Object value);

    /**
     * Retrieve an object from map based upon key.  Return a guarded value
     * of the specified translation type.
     * 
     * @param key The key used to retrieve the object.
     * @param translationType String identifying the type that the old value should be converted to
     * @return A GuardedValue instance that represents the value in the chart,
     *         translated to the specified type.
     */
    public GuardedValue<?> getMapValueAsGuardedValue(GuardedValue<K> key, String translationType);
    
    /**
     * Retrieve an object from map based upon key.  Return a Steppable.
     * 
     * @param key The key used to retrieve the object.
     * @return A Steppable instance that represents the value in the chart.
     */
    public Steppable getMapValueAsSteppable(GuardedValue<K> key);
}
