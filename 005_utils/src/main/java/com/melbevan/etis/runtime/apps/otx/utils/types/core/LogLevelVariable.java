/*
 * Guarded string value for a log level; the no-argument constructor delegates with an empty
 * string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class LogLevelVariable extends GuardedValue<String> {
    private static final long serialVersionUID = 1L;

    public LogLevelVariable() {
        this("");
    }
    public LogLevelVariable(String value) {
        super(value);
    }
}
