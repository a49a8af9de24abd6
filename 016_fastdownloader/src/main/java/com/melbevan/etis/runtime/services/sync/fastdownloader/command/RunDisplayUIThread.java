/*
 * Command that, when it is executed against a FastDownloaderActionService, hands its stored
 * Runnable to that service's runDisplayUIThread and returns no value.
 */
package com.melbevan.etis.runtime.services.sync.fastdownloader.command;

import com.melbevan.etis.runtime.services.sync.fastdownloader.FastDownloaderActionService;
import com.melbevan.otx.command.AbstractCommand;

public class RunDisplayUIThread extends AbstractCommand<FastDownloaderActionService, Void, RuntimeException> {

    private final Runnable runnable;

    public RunDisplayUIThread(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Void execute(FastDownloaderActionService fastDownloaderActionService) throws RuntimeException {
        fastDownloaderActionService.runDisplayUIThread(runnable);
        return null;
    }
}
