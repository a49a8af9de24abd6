/*
 * Stand-in for the host platform: the command that answers the import override of an OTX procedure, or null.
 */
package com.melbevan.otx.services.application.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.ApplicationService;

public class GetOtxImportOverride extends AbstractCommand<ApplicationService, String, RuntimeException> {

    private final String otxProcUid;

    public GetOtxImportOverride(String otxProcUid) {
        this.otxProcUid = otxProcUid;
    }

    @Override
    public String execute(ApplicationService receiver) {
        return receiver.getOtxImportOverride(otxProcUid);
    }
}
