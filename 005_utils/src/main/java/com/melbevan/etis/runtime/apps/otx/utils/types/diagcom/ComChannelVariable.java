/*
 * GuardedValue holding a ComChannel, built from a channel, from an identifier or with no value.
 * getIdentifier reads through to the channel and throws NullPointerException if getValue returns
 * null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ComChannelVariable extends GuardedValue<ComChannel> {

    public ComChannelVariable(ComChannel value) {
        super(value);
    }

    public ComChannelVariable(String identifier) {
        super(new ComChannel(identifier));
    }

    public ComChannelVariable() {
        super(null);
    }

    public String getIdentifier() {
        return getValue().getIdentifier();
    }
}
