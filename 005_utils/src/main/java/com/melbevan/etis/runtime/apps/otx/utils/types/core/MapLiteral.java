/*
 * A MapReference filled at construction: empty, around a given MapWrapper, or from entries put in
 * order. With entries, a later entry with a repeated key overwrites an earlier one.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import java.util.Map;

public class MapLiteral<K extends Comparable<K>, V extends Comparable<V>> extends MapReference<K, V> {
    private static final long serialVersionUID = 1L;

    public MapLiteral() {
        super(new MapWrapper<K, V>());
    }

    public MapLiteral(MapWrapper<K, V> value) {
        super(value);
    }

    public MapLiteral(Map.Entry<K, V>... values) {
        super(new MapWrapper<K, V>());

        for (Map.Entry<K, V> value : values) {
            getValue().put(value.getKey(), value.getValue());
        }
    }
}
