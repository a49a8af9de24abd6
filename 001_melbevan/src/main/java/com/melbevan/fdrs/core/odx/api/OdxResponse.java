package com.melbevan.fdrs.core.odx.api;

import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.util.List;

/**
 * The fields that recognise and read a response message.
 */
public interface OdxResponse {

    /**
     * The decoder sets this false only for responses under negative-responses.
     */
    boolean isPositive();

    List<OdxFieldElement> getElements();
}
