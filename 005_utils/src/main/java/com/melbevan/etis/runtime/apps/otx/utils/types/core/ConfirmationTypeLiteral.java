/*
 * Literal form of ConfirmationTypeVariable that adds only constructors; the no-argument one starts
 * from the empty string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

public class ConfirmationTypeLiteral extends ConfirmationTypeVariable {

    private static final long serialVersionUID = 1L;

    public ConfirmationTypeLiteral() {
        this("");
    }

    public ConfirmationTypeLiteral(String value) {
        super(value);
    }
}
