package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map value held by an OTX map variable: a {@link LinkedHashMap} (keys in insertion order)
 * that is {@link Comparable}, so that it can be guarded. Equal maps compare as 0; otherwise maps
 * are ordered by size, and maps of the same size by their string form.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class MapWrapper<K, V> extends LinkedHashMap<K, V> implements Comparable<MapWrapper<K, V>> {

    private static final long serialVersionUID = 1L;

    public MapWrapper() {
        super();
    }

    public MapWrapper(Map<? extends K, ? extends V> values) {
        // A null map gives an empty map; entries are copied in the source's iteration order.
        super();
        if (values != null) {
            putAll(values);
        }
    }

    @Override
    public int compareTo(MapWrapper<K, V> other) {
        if (other == null) {
            return 1;
        }
        // Checked first so that maps with equal content compare as 0 even when key order makes
        // their string forms differ.
        if (equals(other)) {
            return 0;
        }
        int result = Integer.compare(size(), other.size());
        // Same size but different content, such as {a=1} against {a=2}, falls back to the string
        // forms.
        return result != 0 ? result : toString().compareTo(other.toString());
    }
}
