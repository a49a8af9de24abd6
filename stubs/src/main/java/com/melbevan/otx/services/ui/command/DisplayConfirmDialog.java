/*
 * Stand-in for the host platform: the command that asks a yes/no question; it answers 0 for yes and 1 for no.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class DisplayConfirmDialog extends AbstractCommand<ConsoleUi, Integer, RuntimeException> {

    private final String title;
    private final String message;
    private final MessageType messageType;

    public DisplayConfirmDialog(String title, String message, MessageType messageType) {
        this.title = title;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public Integer execute(ConsoleUi receiver) {
        return receiver.confirmDialog(title, message, messageType);
    }
}
