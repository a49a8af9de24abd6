/*
 * Stand-in for the host platform: the command that registers a push notification listener; it answers the listener's id.
 */
package com.melbevan.otx.services.notifier.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.NotifierService;
import com.melbevan.otx.services.notifier.PushNotificationType;
import java.util.UUID;

public class RegisterPushNotificationListener extends AbstractCommand<NotifierService, UUID, NotifierException> {

    private final PushNotificationType type;
    private final PushNotificationListener<?> listener;

    public RegisterPushNotificationListener(PushNotificationType type, PushNotificationListener<?> listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public UUID execute(NotifierService receiver) throws NotifierException {
        return receiver.register(type, listener);
    }
}
