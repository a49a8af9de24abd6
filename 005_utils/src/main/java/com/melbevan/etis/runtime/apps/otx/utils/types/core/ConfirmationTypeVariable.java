/*
 * Holds a String in a GuardedValue. The no-argument constructor starts it at the empty string, not
 * null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ConfirmationTypeVariable extends GuardedValue<String> {

    private static final long serialVersionUID = 1L;

    public ConfirmationTypeVariable() {
        this("");
    }

    public ConfirmationTypeVariable(String value) {
        super(value);
    }
}
