package com.melbevan.fdrs.core.odx.api;

import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;

import java.util.List;

/**
 * The fields written to build a request message.
 */
public interface OdxRequest {

    /**
     * Fields in document order; containers hold their own nested lists.
     */
    List<OdxFieldElement> getElements();
}
