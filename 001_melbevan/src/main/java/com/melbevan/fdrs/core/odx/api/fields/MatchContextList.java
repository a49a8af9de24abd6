package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A response field that must equal one of the values of the context list ref.
 */
public interface MatchContextList extends OdxFieldElement {

    /**
     * Decoded from the element match-context-field, not match-context-list.
     */
    boolean isFiltering();

    byte[] getMatchedValue();

    String getRef();
}
