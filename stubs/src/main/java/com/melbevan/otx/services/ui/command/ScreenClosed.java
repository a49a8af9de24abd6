/*
 * Stand-in for the host platform: the command that tells the platform a screen was closed.
 */
package com.melbevan.otx.services.ui.command;

import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.ui.ConsoleUi;

public class ScreenClosed extends AbstractCommand<ConsoleUi, Void, RuntimeException> {

    private final Screen screen;

    public ScreenClosed(Screen screen) {
        this.screen = screen;
    }

    @Override
    public Void execute(ConsoleUi receiver) {
        receiver.screenClosed(screen);
        return null;
    }
}
