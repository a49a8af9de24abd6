package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A request field holding the size of the field sizeof.
 */
public interface SizeOfField extends OdxFieldElement {

    /**
     * Names another field's id; the decoder does not check that the field exists.
     */
    String getSizeof();

    String getUnit();

    int getOffset();
}
