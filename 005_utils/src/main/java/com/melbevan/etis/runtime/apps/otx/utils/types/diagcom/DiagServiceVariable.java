/*
 * GuardedValue holding a DiagService, or none; getFirstResult delegates to the held service and
 * throws NullPointerException if getValue returns null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

@SuppressWarnings({"unused"})
public class DiagServiceVariable extends GuardedValue<DiagService> {

    public DiagServiceVariable(DiagService value) {
        super(value);
    }

    public DiagServiceVariable() {
        super(null);
    }

    public Result getFirstResult() {
        return getValue().getFirstResult();
    }

}
