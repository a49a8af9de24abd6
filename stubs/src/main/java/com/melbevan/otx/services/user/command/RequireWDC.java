/*
 * Stand-in for the host platform: the command that asks the user for the warranty dealer code.
 */
package com.melbevan.otx.services.user.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.user.UserService;
import com.melbevan.otx.services.user.exception.WarrantyDealerCodeException;

public class RequireWDC extends AbstractCommand<UserService, String, WarrantyDealerCodeException> {

    @Override
    public String execute(UserService receiver) throws WarrantyDealerCodeException {
        return receiver.requireWarrantyDealerCode();
    }
}
