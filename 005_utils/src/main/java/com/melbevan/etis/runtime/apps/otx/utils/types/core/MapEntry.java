package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import java.util.AbstractMap;

/**
 * One key/value pair handed to a map variable (for example {@code MapVariable.addMapItems}).
 *
 * @param <K> key type
 * @param <V> value type
 */
public class MapEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * Key and value may both be null, and setValue can replace the value later.
     */
    public MapEntry(K key, V value) {
        super(key, value);
    }
}
