package com.melbevan.fdrs.core.odx.api;

import java.util.Map;

/**
 * A diagnostic service: its name, number, and transactions keyed by name.
 */
public interface OdxService {

    String getName();

    int getNumber();

    boolean isSingleton();

    /**
     * Keyed by transaction name, so a repeated name replaces the earlier transaction.
     */
    Map<String, OdxTransaction> getTransactions();

    Map<String, OdxProperty> getProperties();
}
