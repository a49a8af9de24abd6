/*
 * Wave shapes an injected signal can take, each carrying a resource key string such as
 * wavetype.sine for SINE.
 */
package com.melbevan.etis.runtime.services.measurement.api.utils.types.runtime;

public enum WaveType {

    DC("wavetype.dc"),
    SQUARE("wavetype.square"),
    SINE("wavetype.sine"),
    SAWTOOTH("wavetype.sawtooth"),
    TRIANGLE("wavetype.triangle");

    private String resourceKey;

    WaveType(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }
}
