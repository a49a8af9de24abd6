/*
 * Maps list elements to string keys and back, so keyed response data can be stored under strings
 * and recovered as the original objects. A key is the partial key, then '#', then the element's
 * index in the list.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import java.util.List;

public class IndexedKeyProvider<T> implements KeyProvider<T> {
    private static final char SEPARATOR = '#';
    
    private String partialKey;
    private List<T> indexedKeyObjects;
    
    public IndexedKeyProvider(String partialKey, List<T> indexedKeyObjects) {
        this.partialKey = partialKey;
        this.indexedKeyObjects = indexedKeyObjects;
    }
    
    @Override
    public T getRichKey(String rawKey) {
        final int index = rawKey.indexOf(SEPARATOR);
        // A key with no '#', or with nothing after it, yields null. The text before '#' is not
        // compared with the partial key here.
        if (-1 == index || index + 1 >= rawKey.length()) {
            return null;
        }

        // For example, "x#2" gives index 2, the third element. Non-numeric text after '#' makes
        // parseInt throw NumberFormatException.
        final int indexOfObject = Integer.parseInt(rawKey.substring(index + 1));
        if (0 <= indexOfObject && indexOfObject < indexedKeyObjects.size()) {
            return indexedKeyObjects.get(indexOfObject);
        }

        return null;
    }

    @Override
    public String getRawKey(T param) {
        if (null != indexedKeyObjects && indexedKeyObjects.contains(param)) {
            // indexOf returns the first equal element, so duplicate elements all map to the lowest
            // index.
            return partialKey + SEPARATOR + indexedKeyObjects.indexOf(param);
        }
        return null;
    }

    @Override
    public boolean isKey(String rawKey) {
        final String prefix = partialKey+SEPARATOR;
        return rawKey.startsWith(prefix);
    }
}
