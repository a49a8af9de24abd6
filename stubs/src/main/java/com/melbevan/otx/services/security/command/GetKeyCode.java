/*
 * Stand-in for the host platform: the command that asks the key server for the key code of a serial number.
 */
package com.melbevan.otx.services.security.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.security.SecurityService;
import com.melbevan.otx.services.security.exception.SecurityServiceException;

public class GetKeyCode extends AbstractCommand<SecurityService, String, SecurityServiceException> {

    private final String serialNumber;
    private final String codeType;

    public GetKeyCode(String serialNumber, String codeType) {
        this.serialNumber = serialNumber;
        this.codeType = codeType;
    }

    @Override
    public String execute(SecurityService receiver) throws SecurityServiceException {
        return receiver.keyCode(serialNumber, codeType);
    }
}
