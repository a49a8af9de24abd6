/*
 * Stand-in for the host platform: the command that answers an application's manifest.
 */
package com.melbevan.otx.services.application.manifest.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.manifest.ApplicationManifestService;
import com.melbevan.otx.services.application.manifest.ApplicationManifestServiceException;
import com.melbevan.otx.services.application.manifest.model.ApplicationManifest;
import com.melbevan.otx.services.application.model.Application;

public class GetApplicationManifest extends AbstractCommand<ApplicationManifestService, ApplicationManifest, ApplicationManifestServiceException> {

    private final Application application;

    public GetApplicationManifest(Application application) {
        this.application = application;
    }

    @Override
    public ApplicationManifest execute(ApplicationManifestService receiver) throws ApplicationManifestServiceException {
        return receiver.getManifest(application);
    }
}
