/*
 * A MapVariable whose overrides repeat the parent's lookups, membership tests and item changes,
 * but whose fluent methods return MapReference so chains keep this type. Changes go straight into
 * the stored MapWrapper, except setValue, which stores a new wrapper built from the given one.
 * mapUnion here accepts only another MapReference.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.Map;

public class MapReference<K extends Comparable<K>, V extends Comparable<V>> extends MapVariable<K, V> {
    private static final long serialVersionUID = 1L;

    public MapReference() {
        super(new MapWrapper<K, V>());
    }

    public MapReference(MapWrapper<K, V> value) {
        super(value);
    }

    @SafeVarargs
    public MapReference(Map.Entry<K, V>... values) {
        super(new MapWrapper<K, V>());

        for (Map.Entry<K, V> value : values) {
            getValue().put(value.getKey(), value.getValue());
        }
    }

    @Override
    public void setValue(MapWrapper<K, V> value) {
        super.setValue(new MapWrapper<K, V>(value));
    }

    @Override
    public V getMapValue(K key) {
        // Returns null for an absent key as well as for a key mapped to null.
        return this.getValue().get(key);
    }

    @Override
    public V getMapValue(GuardedValue<K> key) {
        return this.getMapValue(key.getValue());
    }

    @Override
    public MapReference<K, V> addMapItems(Map.Entry<K, V>... values) {
        for (Map.Entry<K, V> value : values) {
            this.getValue().put(value.getKey(), value.getValue());
        }
        return this;
    }

    @Override
    public MapReference<K, V> setMapItems(Map.Entry<K, V>... values) {
        // Setting items is the same as adding them: existing keys get the new value and new keys
        // are inserted.
        return addMapItems(values);
    }

    @Override
    public boolean mapContainsKey(K key) {
        return this.getValue().containsKey(key);
    }

    @Override
    public boolean mapContainsKey(GuardedValue<K> key) {
        return this.mapContainsKey(key.getValue());
    }

    @Override
    public boolean mapContainsValue(V value) {
        return this.getValue().containsValue(value);
    }

    @Override
    public boolean mapContainsValue(GuardedValue<V> value) {
        return this.mapContainsValue(value.getValue());
    }

    @Override
    public MapReference<K, V> removeMapItems(K... keys) {
        for (K key : keys) {
            // Keys not in the map are skipped without error.
            this.getValue().remove(key);
        }
        return this;
    }

    @Override
    public MapReference<K, V> removeMapItems(GuardedValue<K>... keys) {
        for (GuardedValue<K> key : keys) {
            // Guarded keys are unwrapped, so removal matches on the inner key value.
            this.getValue().remove(key.getValue());
        }
        return this;
    }

    /**
     * Adds every entry of the other map to this one in place; a key both maps hold takes the other
     * map's value.
     */
    public MapReference<K, V> mapUnion(MapReference<K, V> other) {
        this.getValue().putAll(other.getValue());

        return this;
    }
}
