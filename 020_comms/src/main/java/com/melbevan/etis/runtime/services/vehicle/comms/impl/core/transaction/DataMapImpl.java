package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link DataMap} kept in a map, in insertion order. A key maps to null when it was put with null.
 */
public class DataMapImpl implements DataMap, Cloneable {

    /**
     * Not final, because clone replaces it with a copy.
     */
    private LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    @Override
    public Object get(String key) {
        return map.get(key);
    }

    @Override
    public Iterable<String> getKeys() {
        // A live view: later puts and removes show through it.
        return map.keySet();
    }

    @Override
    public Object put(String key, Object val) {
        return map.put(key, val);
    }

    @Override
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /**
     * @return the value of the key, or defaultValue when the key is absent
     */
    @Override
    public Object get(String key, Object defaultValue) {
        // containsKey, not a null test, so a key put with null gives null rather than the default.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    @Override
    public Object remove(String key) {
        return map.remove(key);
    }

    /**
     * @return a copy holding the same entries; the values themselves are shared
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        DataMapImpl copy = (DataMapImpl) super.clone();
        // Own map, so puts and removes on the copy do not reach this one.
        copy.map = (LinkedHashMap<String, Object>) map.clone();
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + map;
    }

    /**
     * @return the entries, for subclasses
     */
    protected Map<String, Object> getMap() {
        // The live map, not a copy; changes go straight into this instance.
        return map;
    }
}
