/*
 * Guarded string value for a severity level; the no-argument constructor delegates to the string
 * constructor with an empty string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class SeverityLevelVariable extends GuardedValue<String> {
    private static final long serialVersionUID = 1L;

    public SeverityLevelVariable() {
        this("");
    }

    public SeverityLevelVariable(String value) {
        super(value);
    }
}
