/*
 * Holds the name of a context entry to write, with an optional increment and an optional fixed
 * value.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.PutContextValue;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a PutContextValue read from an ODX document.
 */
public class PutContextValueImpl extends OdxElementImpl implements PutContextValue {

    private static final long serialVersionUID = 13659774535038L;

    private String put;
    /**
     * Both increment and value are boxed and start null, so an unset one can be told apart from an
     * explicit 0.
     */
    private Integer increment;
    private Integer value;

    @Override
    public String getPut() {
        return put;
    }

    public void setPut(String put) {
        this.put = put;
    }

    @Override
    public Integer getIncrement() {
        return increment;
    }

    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
