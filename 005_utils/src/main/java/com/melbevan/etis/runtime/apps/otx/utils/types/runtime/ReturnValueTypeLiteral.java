/*
 * Subtype of ReturnValueTypeVariable that adds no state; both constructors forward the string,
 * null by default.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class ReturnValueTypeLiteral extends ReturnValueTypeVariable {

    private static final long serialVersionUID = 1L;

    public ReturnValueTypeLiteral() {
        this(null);
    }

    public ReturnValueTypeLiteral(String value) {
        super(value);
    }

}
