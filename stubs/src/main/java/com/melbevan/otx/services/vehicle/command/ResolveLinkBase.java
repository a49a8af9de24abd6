/*
 * Stand-in for the host platform: the command that resolves an indicted component to its procedure UID.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.vehicle.exception.LinkBaseServiceException;

public class ResolveLinkBase extends AbstractCommand<VehicleService, String, LinkBaseServiceException> {

    private final String vin;
    private final String componentId;
    private final String appId;
    private final String language;
    private final String country;

    public ResolveLinkBase(String vin, String componentId, String appId, String language, String country) {
        this.vin = vin;
        this.componentId = componentId;
        this.appId = appId;
        this.language = language;
        this.country = country;
    }

    @Override
    public String execute(VehicleService receiver) throws LinkBaseServiceException {
        return receiver.resolveLinkBase(vin, componentId, appId, language, country);
    }
}
