/*
 * An EncodingVariable holding a log level string; the no-argument form passes an empty string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public class LogLevelLiteral extends EncodingVariable {
    private static final long serialVersionUID = 1L;

    public LogLevelLiteral() {
        this("");
    }

    public LogLevelLiteral(String value) {
        super(value);
    }
}
