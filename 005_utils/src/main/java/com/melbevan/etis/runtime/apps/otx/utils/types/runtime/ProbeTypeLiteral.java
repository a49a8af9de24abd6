/*
 * Subtype of ProbeTypeVariable that adds no state; both constructors forward the value, null by
 * default.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class ProbeTypeLiteral extends ProbeTypeVariable {

    private static final long serialVersionUID = 1L;

    public ProbeTypeLiteral() {
        this(null);
    }

    public ProbeTypeLiteral(ProbeType probeType) {
        super(probeType);
    }

}
