/*
 * Literal subclass of EncodingVariable with only constructors; the no-argument one starts from the
 * empty string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * EncodingLiteral objects encapsulate Encoding values.
 *
 */
public class EncodingLiteral extends EncodingVariable {

    private static final long serialVersionUID = 1L;

    public EncodingLiteral() {
        this("");
    }

    public EncodingLiteral(String value) {
        super(value);
    }
}
