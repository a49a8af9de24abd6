/*
 * Stand-in for the host platform: the command that lets the user pick one of several options; it answers the index of the pick.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class DisplayChoiceDialog extends AbstractCommand<ConsoleUi, Integer, RuntimeException> {

    private final String title;
    private final String message;
    private final MessageType messageType;
    private final String defaultOption;
    private final String[] options;

    /**
     * @param defaultOption the option taken when the user gives no answer; null for the first.
     */
    public DisplayChoiceDialog(String title, String message, MessageType messageType, String defaultOption,
            String[] options) {
        this.title = title;
        this.message = message;
        this.messageType = messageType;
        this.defaultOption = defaultOption;
        this.options = options.clone();
    }

    @Override
    public Integer execute(ConsoleUi receiver) {
        return receiver.choiceDialog(title, message, messageType, defaultOption, options);
    }
}
