/*
 * Stand-in for the host platform: the command that shows a message dialog.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class DisplayMessageDialog extends AbstractCommand<ConsoleUi, Void, RuntimeException> {

    private final String title;
    private final String message;
    private final MessageType messageType;

    public DisplayMessageDialog(String title, String message, MessageType messageType) {
        this.title = title;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public Void execute(ConsoleUi receiver) {
        receiver.messageDialog(title, message, messageType);
        return null;
    }
}
