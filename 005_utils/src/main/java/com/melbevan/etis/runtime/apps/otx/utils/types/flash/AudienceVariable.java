/*
 * Holds an AudienceType in a GuardedValue; the no-argument constructor starts it empty with null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.flash;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class AudienceVariable extends GuardedValue<AudienceType> {
    public AudienceVariable() {
        super(null);
    }

    public AudienceVariable(AudienceType value) {
        super(value);
    }
}
