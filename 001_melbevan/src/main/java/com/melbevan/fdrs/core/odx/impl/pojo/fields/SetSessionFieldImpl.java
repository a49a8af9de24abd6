/*
 * Holds a session parameter name together with either a reference or a boxed integer value to set
 * it from.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.SetSessionField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a SetSessionField read from an ODX document.
 */
public class SetSessionFieldImpl extends OdxElementImpl implements SetSessionField {

    private static final long serialVersionUID = 11758254863104L;

    /**
     * All three fields start null; a caller can tell which source was given by which one is
     * non-null.
     */
    private String param;
    private String ref;
    /**
     * Boxed, so null marks a missing value instead of 0.
     */
    private Integer value;

    @Override
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
