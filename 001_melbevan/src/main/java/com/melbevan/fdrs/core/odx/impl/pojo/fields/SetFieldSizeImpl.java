/*
 * Holds the name of the field whose size is set, a length offset and the unit the size is counted
 * in.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.SetFieldSize;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a SetFieldSize read from an ODX document.
 */
public class SetFieldSizeImpl extends OdxElementImpl implements SetFieldSize {

    private static final long serialVersionUID = 6444545932112L;

    private String sizeof;
    /**
     * Defaults to 0, so the size is used unadjusted when no offset is set.
     */
    private int lengthOffset = 0;
    /**
     * Defaults to "bit" when the document gives no unit.
     */
    private String unit = "bit";

    @Override
    public String getSizeof() {
        return sizeof;
    }

    public void setSizeof(String sizeof) {
        this.sizeof = sizeof;
    }

    @Override
    public int getLengthOffset() {
        return lengthOffset;
    }

    public void setLengthOffset(int lengthOffset) {
        this.lengthOffset = lengthOffset;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
