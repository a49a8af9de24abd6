/*
 * Stand-in for the host platform: the command that asks the key server for the RDU data of a seed.
 */
package com.melbevan.otx.services.security.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.security.SecurityService;
import com.melbevan.otx.services.security.exception.SecurityServiceException;

public class RDURequest extends AbstractCommand<SecurityService, RDUResponse, SecurityServiceException> {

    private final String seed;
    private final String vin;
    private final String type;

    public RDURequest(String seed, String vin, String type) {
        this.seed = seed;
        this.vin = vin;
        this.type = type;
    }

    @Override
    public RDUResponse execute(SecurityService receiver) throws SecurityServiceException {
        return new RDUResponse(receiver.seedData(seed, vin, type));
    }
}
