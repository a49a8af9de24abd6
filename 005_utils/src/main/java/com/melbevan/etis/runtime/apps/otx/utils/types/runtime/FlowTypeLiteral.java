/*
 * Literal form of FlowTypeVariable, holding null when built without an argument.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class FlowTypeLiteral extends FlowTypeVariable {

    private static final long serialVersionUID = 1L;

    public FlowTypeLiteral() {
        this(null);
    }

    public FlowTypeLiteral(FlowType value) {
        super(value);
    }

}
