/*
 * Stand-in for the host platform: the command that removes a push notification listener by its id.
 */
package com.melbevan.otx.services.notifier.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.NotifierService;
import java.util.UUID;

public class DeregisterPushNotificationListener extends AbstractCommand<NotifierService, Void, NotifierException> {

    private final UUID id;

    public DeregisterPushNotificationListener(UUID id) {
        this.id = id;
    }

    @Override
    public Void execute(NotifierService receiver) throws NotifierException {
        receiver.deregister(id);
        return null;
    }
}
