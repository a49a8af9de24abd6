/*
 * Wraps a MapWrapper in a guarded value so script variables can look up, put, test, list, copy,
 * merge, remove and clear map entries. It offers two stepping routes. By name, a guarded key
 * selects the value; by index, the Long index itself is cast to the key type and used for lookup
 * or put. Fluent methods return this, and the void map* methods delegate to them. Guarded
 * arguments are unwrapped to their inner values before they reach the map.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueHelper;
import com.melbevan.etis.runtime.apps.otx.utils.types.Steppable;
import com.melbevan.etis.runtime.apps.otx.utils.types.SteppableByIndex;
import com.melbevan.etis.runtime.apps.otx.utils.types.SteppableByName;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.Map;

public class MapVariable<K extends Comparable<K>, V extends Comparable<V>> extends GuardedValue<MapWrapper<K, V>> implements SteppableByName<K, V>,
        SteppableByIndex<V> {
    private static final long serialVersionUID = 1L;

    public MapVariable() {
        super(new MapWrapper<>());
    }

    public MapVariable(MapWrapper<K, V> value) {
        super(value);
    }

    @SafeVarargs
    public MapVariable(Map.Entry<K, V>... values) {
        super(new MapWrapper<K, V>());

        for (Map.Entry<K, V> value : values) {
            getValue().put(value.getKey(), value.getValue());
        }
    }

    @Override
    public void setValue(MapWrapper<K, V> value) {
        // Stores a new MapWrapper built from the given one instead of the passed wrapper.
        super.setValue(new MapWrapper<K, V>(value));
    }

    @Override
    public V getMapValue(K key) {
        return this.getValue().get(key);
    }

    /**
     * Writes through a raw map, so the String key is stored even when K is another type, and the
     * value is not type-checked.
     */
    public void setMapValue(String key, V value) {
        ((MapWrapper) this.getValue()).put(key, value);
    }

    @Override
    public void setMapValue(String key, Object value) {
        // A guarded value is stored by its inner value; anything else is stored by an unchecked
        // cast to V.
        if( value instanceof GuardedValue)
        {
            ((MapWrapper) this.getValue()).put(key, ((GuardedValue) value).getValue());
        }

        else
        {
            ((MapWrapper) this.getValue()).put(key, (V) value);
        }
    }

    public ListLiteral<K> mapKeyList() {
        ListWrapper<K> listWrapper = new ListWrapper<K>();
        // Keys are copied into a fresh list in the map's own iteration order, so later map changes
        // do not alter the returned list.
        listWrapper.addAll(this.getValue().keySet());
        return new ListLiteral<K>(listWrapper);
    }

    public ListLiteral<V> mapValueList() {
        ListWrapper<V> listWrapper = new ListWrapper<V>();
        listWrapper.addAll(this.getValue().values());
        return new ListLiteral<V>(listWrapper);
    }

    /**
     * The new variable wraps a new MapWrapper built from this one, so later changes to either map
     * are not seen by the other.
     */
    public MapVariable<K, V> mapCopy() {
        return new MapVariable<K, V>(new MapWrapper<K, V>(this.getValue()));
    }

    public GuardedValue<Long> mapGetSize() {
        // A null map reports size 0 rather than failing.
        if(this.getValue() != null) {
            return GuardedValue.of((long)this.getValue().size());
        } else {
            return GuardedValue.of(0L);
        }
    }

    @Override
    public V getMapValue(GuardedValue<K> key) {
        return this.getMapValue(key.getValue());
    }

    @Override
    public GuardedValue<?> getMapValueAsGuardedValue(GuardedValue<K> key, String returnType) {
        return GuardedValueHelper.ofValue(getMapValue(key), returnType);
    }

    @Override
    public Steppable getMapValueAsSteppable(GuardedValue<K> key) {
        V mapValue = getMapValue(key);
        if (mapValue == null) {
            // A null value cannot be stepped into, whether the key is absent or mapped to null. It
            // raises a runtime error that names the key.
            throw new FdrsRuntimeException(String.format("Step-by-name for key \"%s\" in map returns null!", key.getValue().toString()));
        }
        return GuardedValueHelper.asSteppable(mapValue);
    }

    public void mapPutItems(Map.Entry<K, V>... values) {
        addMapItems(values);
    }

    public MapVariable<K, V> addMapItems(Map.Entry<K, V>... values) {
        for (Map.Entry<K, V> value : values) {
            // Entries are put in order, so with two entries for key k the second value wins.
            this.getValue().put(value.getKey(), value.getValue());
        }
        return this;
    }

    public MapVariable<K, V> setMapItems(Map.Entry<K, V>... values) {
        return addMapItems(values);
    }

    public boolean mapContainsKey(K key) {
        return this.getValue().containsKey(key);
    }

    public boolean mapContainsKey(GuardedValue<K> key) {
        return this.mapContainsKey(key.getValue());
    }

    public boolean mapContainsValue(V value) {
        return this.getValue().containsValue(value);
    }

    public boolean mapContainsValue(GuardedValue<V> value) {
        return this.mapContainsValue(value.getValue());
    }

    public void mapRemoveItems(K... keys) {
        removeMapItems(keys);
    }

    public MapVariable<K, V> removeMapItems(K... keys) {
        for (K key : keys) {
            this.getValue().remove(key);
        }
        return this;
    }

    public MapVariable<K, V> removeMapItems(GuardedValue<K>... keys) {
        for (GuardedValue<K> key : keys) {
            this.getValue().remove(key.getValue());
        }
        return this;
    }

    /**
     * Adds every entry of the other map to this one in place; a key both maps hold takes the other
     * map's value.
     */
    public MapVariable<K, V> mapUnion(MapVariable<K, V> other) {
        this.getValue().putAll(other.getValue());

        return this;
    }

    /**
     * Clears map
     */
    public void clear() {
        this.getValue().clear();
    }

    @Override
    public V getListItem(GuardedValue<Long> ref) throws IndexOutOfBoundsException {
        // The Long index is cast unchecked to K and used as a key, so index 2 finds only an entry
        // whose key equals Long 2. No position in the map is involved.
        return this.getMapValue((K) ref.getValue());
    }

    @Override
    public GuardedValue<?> getListItemAsGuardedValue(GuardedValue<Long> ref, String returnType) throws IndexOutOfBoundsException {
        return GuardedValueHelper.ofValue(getListItem(ref), returnType);
    }

    @Override
    public Steppable getListItemAsSteppable(GuardedValue<Long> ref) throws IndexOutOfBoundsException {
        V listItem = getListItem(ref);
        if (listItem == null) {
            throw new FdrsRuntimeException(String.format("Step-by-index called on map at index \"%d\" returns null!", ref.getValue()));
        }
        return GuardedValueHelper.asSteppable(listItem);
    }

    @Override
    public V setListItem(GuardedValue<Long> ref, Object newObject) throws IndexOutOfBoundsException {
        // Puts the value under the Long key with unchecked casts. Returns the previous value for
        // that key, or null when there was none.
        return this.getValue().put((K) ref.getValue(), (V) newObject);
    }
}
