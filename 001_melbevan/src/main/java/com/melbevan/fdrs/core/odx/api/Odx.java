package com.melbevan.fdrs.core.odx.api;

import java.util.List;
import java.util.Map;

/**
 * A loaded ODX document: its services, properties and session defaults.
 */
public interface Odx {

    /**
     * Services in the order read. When two share a number, getService finds only the first.
     */
    List<OdxService> getServices();

    /**
     * @return the service with that number, or null
     */
    OdxService getService(int number);

    /**
     * @return the properties in document order; a name given more than once is keyed name[n] from the second on
     */
    Map<String, OdxProperty> getProperties();

    /**
     * @return the session defaults keyed by parameter
     */
    Map<String, OdxSessionDefault> getSessionDefaults();
}
