/*
 * Holds the start and end positions of a checksum field. Both are set through setters.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.ChecksumField;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a ChecksumField read from an ODX document.
 */
public class ChecksumFieldImpl extends OdxElementImpl implements ChecksumField {

    private static final long serialVersionUID = 19262355733493L;

    /**
     * Both bounds start at -1, which no parsed position would hold, so an unset bound can be
     * detected.
     */
    private int start = -1;
    private int end = -1;

    @Override
    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
