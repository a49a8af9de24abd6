/*
 * Stand-in for the host platform: the command that forgets every OTX import override.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;

public class ClearAllOtxImportOverrides extends AbstractCommand<ApplicationService, Void, RuntimeException> {

    @Override
    public Void execute(ApplicationService receiver) {
        receiver.clearOtxImportOverrides();
        return null;
    }
}
