/*
 * Stand-in for the host platform: the command that asks the back end for the software verification of a field service action.
 */
package com.melbevan.otx.services.rest.client.fdsp.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;
import com.melbevan.otx.services.rest.client.fdsp.exception.FsaServiceException;
import com.melbevan.otx.services.rest.client.fdsp.fsa.model.FsaVerificationData;

public class GetFsaVerificationData extends AbstractCommand<FdspService, FsaVerificationData, FsaServiceException> {

    private final String fsaNumber;
    private final String warrantyDealerCode;

    public GetFsaVerificationData(String fsaNumber, String warrantyDealerCode) {
        this.fsaNumber = fsaNumber;
        this.warrantyDealerCode = warrantyDealerCode;
    }

    @Override
    public FsaVerificationData execute(FdspService receiver) throws FsaServiceException {
        return receiver.getFsaVerificationData(fsaNumber, warrantyDealerCode);
    }
}
