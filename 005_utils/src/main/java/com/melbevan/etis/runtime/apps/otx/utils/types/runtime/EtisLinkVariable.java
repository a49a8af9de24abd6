/*
 * GuardedValue holding one EtisLink, null when built without an argument.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class EtisLinkVariable extends GuardedValue<EtisLink> {

    public EtisLinkVariable() {
        this(null);
    }

    public EtisLinkVariable(EtisLink value) {
        super(value);
    }

}
