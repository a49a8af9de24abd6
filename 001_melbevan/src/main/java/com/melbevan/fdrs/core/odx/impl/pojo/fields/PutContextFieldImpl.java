/*
 * A mutable holder for a context write. The value to put and the context length are both
 * SubstitutionString objects, so either can mix literal text with ${name} variables. Alongside
 * them it keeps a default length, a filtering flag, an offset and a unit. Every field has its own
 * setter and there is no required order.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.PutContextField;
import com.melbevan.fdrs.core.odx.api.fields.SubstitutionString;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;

/**
 * Plain holder of a PutContextField read from an ODX document.
 */
public class PutContextFieldImpl extends OdxElementImpl implements PutContextField {

    private static final long serialVersionUID = 4294262215186L;

    /**
     * Both substitution strings start null and stay null unless a parsed SubstitutionString is
     * set.
     */
    private SubstitutionString put;
    private SubstitutionString contextLength;
    /**
     * Defaults to 0 when no default length is given.
     */
    private int defaultlength = 0;
    /**
     * On by default, as in MatchRequestFieldImpl.
     */
    private boolean filtering = true;
    /**
     * Defaults to 0, meaning no offset.
     */
    private int offset = 0;
    /**
     * Starts null, unlike the unit in SetFieldSizeImpl and SizeOfFieldImpl, which defaults to
     * "bit".
     */
    private String unit;

    @Override
    public SubstitutionString getPut() {
        return put;
    }

    public void setPut(SubstitutionString put) {
        this.put = put;
    }

    @Override
    public SubstitutionString getContextLength() {
        return contextLength;
    }

    public void setContextLength(SubstitutionString contextLength) {
        this.contextLength = contextLength;
    }

    @Override
    public int getDefaultlength() {
        return defaultlength;
    }

    public void setDefaultlength(int defaultlength) {
        this.defaultlength = defaultlength;
    }

    @Override
    public boolean isFiltering() {
        return filtering;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
