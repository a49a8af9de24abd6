/*
 * GuardedValue holding one DisplayParameterValues set, null when built without an argument, with
 * no conversions or checks of its own.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class DisplayParameterVariable extends GuardedValue<DisplayParameterValues> {

    private static final long serialVersionUID = 1L;

    public DisplayParameterVariable() {
        this(null);
    }

    public DisplayParameterVariable(DisplayParameterValues value) {
        super(value);
    }
}
