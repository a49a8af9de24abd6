/*
 * Builds string keys by prefixing a fixed qualifier to a formatted key object. It reverses this by
 * stripping the qualifier and passing the rest to the subclass's parse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;

public abstract class QualifiedKeyProvider<T> implements KeyProvider<T> {
    private String qualifier;
    
    public QualifiedKeyProvider(String qualifier) {
        assert(qualifier != null);
        this.qualifier = qualifier;
    }

    @Override
    public String getRawKey(T richKey) {
        return qualifier+format(richKey);
    }

    @Override
    public T getRichKey(String rawKey) throws DataDecodingException {
        // Assumes rawKey starts with the qualifier, as isKey checks. The prefix is cut by length
        // only and is not compared.
        return parse(rawKey.substring(qualifier.length()));
    }

    @Override
    public boolean isKey(String rawKey) {
        return rawKey.startsWith(qualifier);
    }

    protected abstract T parse(String keyText)  throws DataDecodingException;
    protected String format(T obj) {
        // A null key formats as the text "null". For example, qualifier "Q" gives "Qnull".
        return obj == null ? "null" : obj.toString();
    }

}
