package com.melbevan.fdrs.core.odx.api.fields;

/**
 * A response field that must equal the request field ref.
 */
public interface MatchRequestField extends OdxFieldElement {

    /**
     * Any value other than "true", ignoring case, reads as false.
     */
    boolean isFiltering();

    String getRef();
}
