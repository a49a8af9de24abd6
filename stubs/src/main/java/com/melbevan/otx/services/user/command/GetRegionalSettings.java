/*
 * Stand-in for the host platform: the command that answers the user's regional settings.
 */
package com.melbevan.otx.services.user.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.user.UserService;
import com.melbevan.otx.services.user.config.RegionalSettings;

public class GetRegionalSettings extends AbstractCommand<UserService, RegionalSettings, RuntimeException> {

    /** What to answer for a locale without a country. */
    public enum Mode {
        AS_IS,
        DEFAULT_TO_EN_US
    }

    private final Mode mode;

    public GetRegionalSettings(Mode mode) {
        this.mode = mode;
    }

    @Override
    public RegionalSettings execute(UserService receiver) {
        return receiver.getRegionalSettings(mode == Mode.DEFAULT_TO_EN_US);
    }
}
