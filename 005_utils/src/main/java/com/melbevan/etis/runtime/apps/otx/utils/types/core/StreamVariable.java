/*
 * A guarded value around a StreamWrapper; primitive hands back the stored StreamWrapper exactly as
 * getValue returns it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class StreamVariable extends GuardedValue<StreamWrapper> {
    private static final long serialVersionUID = 3679121343346678912L;

    public StreamVariable(StreamWrapper streamWrapper){
        super(streamWrapper);
    }

    public StreamWrapper primitive() {
        return getValue();
    }
}
