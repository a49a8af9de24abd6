/*
 * Subtype of IndictmentTypeVariable that adds no state; both constructors forward the value, null
 * by default.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class IndictmentTypeLiteral extends IndictmentTypeVariable {

    private static final long serialVersionUID = 1L;

    public IndictmentTypeLiteral() {
        this(null);
    }

    public IndictmentTypeLiteral(IndictmentType value) {
        super(value);
    }

}
