/*
 * Holds a constant field's byte value and a filtering flag that is on by default.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.ConstantField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a ConstantField read from an ODX document.
 */
public class ConstantFieldImpl extends OdxElementImpl implements ConstantField {

    private static final long serialVersionUID = 31360437930887L;

    /**
     * Defaults to true, so a constant filters unless setFiltering(false) is called.
     */
    private boolean filtering = true;
    /**
     * Unlike the array fields of several sibling holders, this one starts null, so getValue
     * returns null until a value is set.
     */
    private byte[] value;

    @Override
    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
