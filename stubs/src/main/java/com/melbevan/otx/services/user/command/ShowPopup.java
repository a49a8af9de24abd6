/*
 * Stand-in for the host platform: the command that shows a pop-up; it answers the index of the pressed button.
 */
package com.melbevan.otx.services.user.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.user.UserService;

public class ShowPopup extends AbstractCommand<UserService, Integer, RuntimeException> {

    private final String message;
    private final String[] buttons;
    private final String closeButton;
    private final boolean error;

    public ShowPopup(String message, String[] buttons, String closeButton, boolean error) {
        this.message = message;
        this.buttons = buttons;
        this.closeButton = closeButton;
        this.error = error;
    }

    @Override
    public Integer execute(UserService receiver) {
        return receiver.showPopup(message, buttons, closeButton, error);
    }
}
