/*
 * Holds a context reference, the bytes it is matched against, and a filtering flag.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.MatchContextList;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a MatchContextList read from an ODX document.
 */
public class MatchContextListImpl extends OdxElementImpl implements MatchContextList {

    private static final long serialVersionUID = 16208880481183L;

    /**
     * Defaults to false, unlike the filtering flags of MatchRequestFieldImpl and
     * ConstantFieldImpl, which start true.
     */
    private boolean filtering = false;
    /**
     * An empty array rather than null, so a comparison against it needs no null check unless null
     * was set.
     */
    private byte[] matchedValue = new byte[0];
    private String ref;

    @Override
    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    @Override
    public byte[] getMatchedValue() {
        return matchedValue;
    }

    public void setMatchedValue(byte[] matchedValue) {
        this.matchedValue = matchedValue;
    }

    @Override
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
