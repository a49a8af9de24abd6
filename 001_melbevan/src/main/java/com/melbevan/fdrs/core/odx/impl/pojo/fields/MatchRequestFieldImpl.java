/*
 * Holds a reference name and a filtering flag for matching against a request.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.MatchRequestField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a MatchRequestField read from an ODX document.
 */
public class MatchRequestFieldImpl extends OdxElementImpl implements MatchRequestField {

    private static final long serialVersionUID = 30026130270471L;

    /**
     * Defaults to true, so the match filters unless told otherwise.
     */
    private boolean filtering = true;
    private String ref;

    @Override
    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    @Override
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
