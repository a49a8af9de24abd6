package com.melbevan.fdrs.core.odx.api.fields;

/**
 * Sets a session parameter from a fixed value or from the field ref.
 */
public interface SetSessionField extends OdxFieldElement {

    String getParam();

    String getRef();

    /**
     * "*" gives Integer.MAX_VALUE; any other non-number fails decoding with OdxFieldException.
     */
    Integer getValue();
}
