/*
 * Holds a fast-downloader state name as a guarded string, starting at WAITING_FOR_FLASH_STATE
 * unless another start is given; its setValue override only forwards to the parent.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.sync;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class FastDownloaderStateVariable extends GuardedValue<String> {

    private static final long serialVersionUID = 1L;

    public FastDownloaderStateVariable() {
        super("WAITING_FOR_FLASH_STATE");
    }

    public FastDownloaderStateVariable(String start) {
        super(start);
    }

    @Override
    public void setValue(GuardedValue<String> ref) {
        super.setValue(ref);
    }
}
