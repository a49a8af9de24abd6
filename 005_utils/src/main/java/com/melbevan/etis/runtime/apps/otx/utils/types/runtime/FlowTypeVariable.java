/*
 * GuardedValue holding one FlowType constant, null by default, with no conversions of its own.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class FlowTypeVariable extends GuardedValue<FlowType> {

    private static final long serialVersionUID = 1L;

    public FlowTypeVariable() {
        this(null);
    }

    public FlowTypeVariable(FlowType value) {
        super(value);
    }
}
