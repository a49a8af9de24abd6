/*
 * GuardedValue holding one ApplicationType; unlike the unit and state variables it implements no
 * conversion protocol, and its default is null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ApplicationTypeVariable extends GuardedValue<ApplicationType> {

    private static final long serialVersionUID = 1L;

    public ApplicationTypeVariable() {
        this(null);
    }

    public ApplicationTypeVariable(ApplicationType applicationType) {
        super(applicationType);
    }

}
