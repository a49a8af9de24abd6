/*
 * Literal form of ApplicationStateTypeVariable, whose no-argument constructor starts with a null
 * state string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class ApplicationStateTypeLiteral extends ApplicationStateTypeVariable {

    public ApplicationStateTypeLiteral() {
        this(null);
    }

    public ApplicationStateTypeLiteral(String value) {
        super(value);
    }
}
