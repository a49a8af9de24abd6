/*
 * Subclass of AssemblySoftwareVariable that adds only constructors; the no-argument one delegates
 * with null, so no software value is held.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.service.vehicle.flash.AssemblySoftware;

public class AssemblySoftwareReference extends AssemblySoftwareVariable {

    private static final long serialVersionUID = 1L;

    public AssemblySoftwareReference() {
        this(null);
    }

    public AssemblySoftwareReference(AssemblySoftware value) {
        super(value);
    }
}
