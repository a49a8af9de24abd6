package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A request field repeating the values of the context list ref.
 */
public interface GetContextListField extends OdxFieldElement {

    String getRef();

    /**
     * @return the repeat count; Integer.MAX_VALUE for "*"
     */
    int getRepeat();

    /**
     * Set by the start-position attribute, which maps to setStartPosition.
     */
    int getStartPosition();
}
