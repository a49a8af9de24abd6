/*
 * GuardedValue specialised to TSBDeclaration; the no-argument constructor passes null, and the
 * other forwards testSpecTsbDeclaration.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * Holds a TSBDeclaration value.
 */
public class TSBDeclarationVariable extends GuardedValue<TSBDeclaration> {

    private static final long serialVersionUID = 1L;

    public TSBDeclarationVariable() {
        this(null);
    }

    public TSBDeclarationVariable(final TSBDeclaration testSpecTsbDeclaration) {
        super(testSpecTsbDeclaration);
    }

}
