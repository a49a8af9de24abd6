/*
 * Stand-in for the host platform: the command that forgets the last campaign number.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;

public class ClearLastVinDataCampaignNumber extends AbstractCommand<FdspService, Void, RuntimeException> {

    @Override
    public Void execute(FdspService receiver) {
        receiver.setLastVinDataCampaignNumber(null);
        return null;
    }
}
