/*
 * Guarded string value for a message type; the no-argument constructor delegates with an empty
 * string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class MessageTypeVariable extends GuardedValue<String> {
    private static final long serialVersionUID = 1L;

    public MessageTypeVariable() {
        this("");
    }

    public MessageTypeVariable(String value) {
        super(value);
    }
}
