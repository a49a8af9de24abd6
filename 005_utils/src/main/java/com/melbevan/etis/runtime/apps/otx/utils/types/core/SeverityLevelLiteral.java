/*
 * An EncodingVariable holding a severity level string; the no-argument form passes an empty
 * string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public class SeverityLevelLiteral extends EncodingVariable {
    private static final long serialVersionUID = 1L;

    public SeverityLevelLiteral() {
        this("");
    }

    public SeverityLevelLiteral(String value) {
        super(value);
    }
}
