/*
 * Stand-in for the host platform: the command that forgets the screens shown so far.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class ClearScreenHistory extends AbstractCommand<ConsoleUi, Void, RuntimeException> {

    @Override
    public Void execute(ConsoleUi receiver) {
        receiver.clearScreenHistory();
        return null;
    }
}
