/*
 * Stand-in for the host platform: the command that builds a SYNC install package; it answers its manifest file.
 */
package com.melbevan.otx.services.sync.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper;
import com.melbevan.otx.services.sync.SyncService;
import com.melbevan.otx.services.sync.SyncServiceException;
import java.io.File;

public class GetInstallPackage extends AbstractCommand<SyncService, File, SyncServiceException> {

    private final InstallPackageParamsWrapper parameters;

    public GetInstallPackage(InstallPackageParamsWrapper parameters) {
        this.parameters = parameters;
    }

    @Override
    public File execute(SyncService receiver) throws SyncServiceException {
        return receiver.getInstallPackage(parameters);
    }
}
