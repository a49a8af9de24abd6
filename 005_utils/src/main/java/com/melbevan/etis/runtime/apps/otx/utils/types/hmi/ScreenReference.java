/*
 * Adds nothing to ScreenVariable; the no-argument constructor passes a null Screen to it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

public class ScreenReference extends ScreenVariable {

    public ScreenReference() {
        this((Screen) null);
    }

    public ScreenReference(final Screen value) {
        super(value);
    }
}
