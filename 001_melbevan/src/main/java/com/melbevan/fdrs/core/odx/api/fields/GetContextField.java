package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A request field taking its value from the transaction context entry ref.
 */
public interface GetContextField extends OdxFieldElement {

    /**
     * Read from the ref attribute as plain, trimmed text.
     */
    String getRef();
}
