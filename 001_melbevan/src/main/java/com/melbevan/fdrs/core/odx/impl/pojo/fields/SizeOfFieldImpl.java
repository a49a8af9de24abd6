/*
 * Holds the name of the field to measure, the unit of the measurement and an offset applied to it.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.SizeOfField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a SizeOfField read from an ODX document.
 */
public class SizeOfFieldImpl extends OdxElementImpl implements SizeOfField {

    private static final long serialVersionUID = 14128551072127L;

    private String sizeof;
    /**
     * Defaults to "bit", as in SetFieldSizeImpl.
     */
    private String unit = "bit";
    /**
     * Defaults to 0 when no offset is given.
     */
    private int offset = 0;

    @Override
    public String getSizeof() {
        return sizeof;
    }

    public void setSizeof(String sizeof) {
        this.sizeof = sizeof;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
