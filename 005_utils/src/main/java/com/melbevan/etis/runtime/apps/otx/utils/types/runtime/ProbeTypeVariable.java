/*
 * GuardedValue over ProbeType, extended by ProbeTypeLiteral; the no-argument constructor passes
 * null to the superclass.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ProbeTypeVariable extends GuardedValue<ProbeType> {

    private static final long serialVersionUID = 1L;

    public ProbeTypeVariable() {
        this(null);
    }

    public ProbeTypeVariable(final ProbeType value) {
        super(value);
    }

}
