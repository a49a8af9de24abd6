package com.melbevan.fdrs.core.odx.api;

/**
 * One request with the positive and negative responses it may get.
 */
public interface OdxTransaction {

    /**
     * Also this transaction's key in its service's map, so names must be unique.
     */
    String getName();

    OdxRequest getRequest();

    OdxPosResponses getPositiveResponses();

    OdxNegResponses getNegativeResponses();
}
