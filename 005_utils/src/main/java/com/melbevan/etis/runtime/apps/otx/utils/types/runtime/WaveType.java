/*
 * Lists waveform shapes; each constant carries a fixed resource key string, set once in the
 * constructor and read through getResourceKey.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum WaveType {
    DC("wavetype.dc"),
    SQUARE("wavetype.square"),
    SINE("wavetype.sine"),
    SAWTOOTH("wavetype.sawtooth"),
    TRIANGLE("wavetype.triangle");

    private final String resourceKey;

    WaveType(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }
}
