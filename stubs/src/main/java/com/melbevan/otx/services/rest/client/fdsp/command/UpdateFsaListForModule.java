/*
 * Stand-in for the host platform: the command that updates the field service action list of a module.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;

public class UpdateFsaListForModule extends AbstractCommand<FdspService, Void, RuntimeException> {

    private final String nodeAddress;

    public UpdateFsaListForModule(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    @Override
    public Void execute(FdspService receiver) {
        receiver.updateFsaListForModule(nodeAddress);
        return null;
    }
}
