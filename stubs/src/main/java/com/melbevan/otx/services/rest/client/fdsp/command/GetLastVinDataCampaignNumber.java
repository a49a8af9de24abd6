/*
 * Stand-in for the host platform: the command that answers the last campaign number read from VIN data, or null.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;
import com.melbevan.otx.services.rest.client.fdsp.exception.FsaServiceException;

public class GetLastVinDataCampaignNumber extends AbstractCommand<FdspService, String, FsaServiceException> {

    @Override
    public String execute(FdspService receiver) throws FsaServiceException {
        return receiver.getLastVinDataCampaignNumber();
    }
}
