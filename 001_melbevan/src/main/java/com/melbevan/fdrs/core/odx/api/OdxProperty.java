package com.melbevan.fdrs.core.odx.api;

/**
 * A named configuration value of an ODX or of one of its services.
 */
public interface OdxProperty {

    /**
     * May differ from the map key, which gains [n] when a name repeats.
     */
    String getName();

    String getValue();
}
