/*
 * Holds the reference name a context-read field points at.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.GetContextField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a GetContextField read from an ODX document.
 */
public class GetContextFieldImpl extends OdxElementImpl implements GetContextField {

    private static final long serialVersionUID = 20395774423641L;

    /**
     * Null until setRef is called.
     */
    private String ref;

    @Override
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
