/*
 * Stand-in for the host platform: the command that answers the user preferences.
 */
package com.melbevan.otx.services.user.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.user.UserService;
import com.melbevan.otx.services.user.UserServiceException;
import com.melbevan.otx.services.user.config.UserPreferences;

public class GetUserPreferences extends AbstractCommand<UserService, UserPreferences, UserServiceException> {

    @Override
    public UserPreferences execute(UserService receiver) throws UserServiceException {
        return receiver.getUserPreferences();
    }
}
