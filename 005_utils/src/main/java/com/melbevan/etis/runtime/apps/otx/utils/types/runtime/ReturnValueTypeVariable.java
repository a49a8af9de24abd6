/*
 * GuardedValue over a plain String, extended by ReturnValueTypeLiteral; the no-argument
 * constructor passes null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ReturnValueTypeVariable extends GuardedValue<String> {

    private static final long serialVersionUID = 1L;

    public ReturnValueTypeVariable() {
        this(null);
    }

    public ReturnValueTypeVariable(String value) {
        super(value);
    }

}
