/*
 * Guarded holder for a FlashSessionWrapper that starts as null when built with no arguments, or
 * holds the given wrapper.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.flash;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class FlashSessionVariable extends GuardedValue<FlashSessionWrapper> {
    public FlashSessionVariable() {
        super(null);
    }

    public FlashSessionVariable(FlashSessionWrapper value) {
        super(value);
    }
}
