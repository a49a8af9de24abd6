/*
 * Stand-in for the host platform: the command that starts a complex tool in the web window.
 */
package com.melbevan.otx.services.web.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.web.WebService;

public class ShowWindowAndStartComplexTool extends AbstractCommand<WebService, Void, RuntimeException> {

    private final String procUid;
    private final boolean modal;

    public ShowWindowAndStartComplexTool(String procUid, boolean modal) {
        this.procUid = procUid;
        this.modal = modal;
    }

    @Override
    public Void execute(WebService receiver) {
        receiver.showWindowAndStartComplexTool(procUid, modal);
        return null;
    }
}
