/*
 * Stand-in for the host platform: the command that answers the signed-in user.
 */
package com.melbevan.otx.services.user.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.user.User;
import com.melbevan.otx.services.user.UserService;
import com.melbevan.otx.services.user.UserServiceException;

public class GetUser extends AbstractCommand<UserService, User, UserServiceException> {

    @Override
    public User execute(UserService receiver) throws UserServiceException {
        return receiver.getUser();
    }
}
