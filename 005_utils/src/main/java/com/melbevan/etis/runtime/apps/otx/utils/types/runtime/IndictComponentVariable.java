/*
 * Typed GuardedValue holding an IndictComponentDeclaration; the no-argument constructor passes
 * null on to the superclass constructor.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * Holds an IndictComponentDeclaration value.
 */
public class IndictComponentVariable extends GuardedValue<IndictComponentDeclaration> {

    private static final long serialVersionUID = 1L;

    public IndictComponentVariable() {
        this(null);
    }

    public IndictComponentVariable(final IndictComponentDeclaration testSpecTsbDeclaration) {
        super(testSpecTsbDeclaration);
    }

}
