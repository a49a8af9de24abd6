/*
 * An EncodingVariable holding a message type string; the no-argument form passes an empty string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public class MessageTypeLiteral extends EncodingVariable {
    private static final long serialVersionUID = 1L;

    public MessageTypeLiteral() {
        this("");
    }

    public MessageTypeLiteral(String value) {
        super(value);
    }
}
