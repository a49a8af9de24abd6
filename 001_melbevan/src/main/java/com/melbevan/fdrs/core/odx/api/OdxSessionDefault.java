package com.melbevan.fdrs.core.odx.api;

/**
 * The default value of a session parameter (e.g. a timing parameter) before any service sets it.
 */
public interface OdxSessionDefault {

    String getParam();

    /**
     * "*" in the document gives Integer.MAX_VALUE; a missing value attribute gives null.
     */
    Integer getValue();
}
