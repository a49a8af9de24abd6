package com.melbevan.fdrs.core.odx.api;

import java.util.List;

/**
 * The negative responses of a transaction.
 */
public interface OdxNegResponses {

    /**
     * The decoder marks every response read here as not positive.
     */
    List<OdxResponse> getResponses();
}
