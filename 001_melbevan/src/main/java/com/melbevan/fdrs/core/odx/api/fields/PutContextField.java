package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A response field stored in the transaction context under the name put.
 */
public interface PutContextField extends OdxFieldElement {

    /**
     * Built as a SubstitutionStringImpl from the trimmed attribute text, so ${name} variables may
     * appear.
     */
    SubstitutionString getPut();

    SubstitutionString getContextLength();

    int getDefaultlength();

    boolean isFiltering();

    int getOffset();

    String getUnit();
}
