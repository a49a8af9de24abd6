/*
 * Wraps an Assembly and exposes its directives file download id and its action flag.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.flash.Assembly;

public class AssemblyVariable extends GuardedValue<Assembly> {

    public AssemblyVariable() {
        this(null);
    }

    public AssemblyVariable(Assembly value) {
        super(value);
    }

    public String getDirectivesFileDownloadId() {
        // Returns "" instead of null when either the assembly or its download id is absent, so
        // callers of this getter never receive null.
        if (getValue() != null && getValue().getDirectivesFileDownloadId() != null) {
            return getValue().getDirectivesFileDownloadId();
        }
        return "";
    }

    public HasActionIdVariable getHasActionId() {
        // Unlike the getter above, this one does not check for a missing assembly, and each call
        // builds a new HasActionIdVariable.
        return new HasActionIdVariable(getValue().getHasActionID());
    }
}
