/*
 * Stand-in for the host platform: the command that shows a given screen.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class OpenScreen extends AbstractCommand<ConsoleUi, Screen, RuntimeException> {

    private final Screen screen;
    private final Argument[] arguments;

    public OpenScreen(Screen screen, Argument[] arguments) {
        this.screen = screen;
        this.arguments = arguments;
    }

    @Override
    public Screen execute(ConsoleUi receiver) {
        receiver.openScreen(screen, arguments);
        return screen;
    }
}
