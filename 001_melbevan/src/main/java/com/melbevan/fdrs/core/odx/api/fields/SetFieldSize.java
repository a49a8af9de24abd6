package com.melbevan.fdrs.core.odx.api.fields;

/**
 * Sets the length of the field sizeof from the value read here.
 */
public interface SetFieldSize extends OdxFieldElement {

    String getSizeof();

    /**
     * From the length-offset attribute; decimal or 0x hex, and negatives are allowed.
     */
    int getLengthOffset();

    String getUnit();
}
