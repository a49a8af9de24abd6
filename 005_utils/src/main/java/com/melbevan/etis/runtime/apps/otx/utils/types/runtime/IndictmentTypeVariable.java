/*
 * GuardedValue over IndictmentType, extended by IndictmentTypeLiteral; the no-argument constructor
 * passes null to the superclass.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class IndictmentTypeVariable extends GuardedValue<IndictmentType> {

    private static final long serialVersionUID = 1L;

    public IndictmentTypeVariable() {
        this(null);
    }

    public IndictmentTypeVariable(final IndictmentType value) {
        super(value);
    }

}
