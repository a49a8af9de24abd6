/*
 * GuardedValue specialised to IndictmentApplicationResult; the no-argument constructor starts it
 * with null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class IndictmentApplicationResultVariable extends GuardedValue<IndictmentApplicationResult> {
    public IndictmentApplicationResultVariable() {
        this(null);
    }

    public IndictmentApplicationResultVariable(IndictmentApplicationResult indictmentApplicationResult) {
        super(indictmentApplicationResult);
    }
}
