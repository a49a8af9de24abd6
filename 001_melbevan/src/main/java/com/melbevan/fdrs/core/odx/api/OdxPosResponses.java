package com.melbevan.fdrs.core.odx.api;

import java.util.List;

/**
 * The positive responses of a transaction.
 */
public interface OdxPosResponses {

    /**
     * Held in document order; the decoder sets no positive flag here.
     */
    List<OdxResponse> getResponses();
}
