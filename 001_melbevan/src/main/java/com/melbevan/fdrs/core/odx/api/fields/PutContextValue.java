package com.melbevan.fdrs.core.odx.api.fields;

/**
 * Stores a value, or increments one, in the transaction context under the name put.
 */
public interface PutContextValue extends OdxFieldElement {

    String getPut();

    /**
     * Decimal or 0x hex; "*" reads as Integer.MAX_VALUE.
     */
    Integer getIncrement();

    Integer getValue();
}
