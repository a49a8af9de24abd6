/*
 * Stand-in for the host platform: the command that pushes a notification to the listeners of its kind; it answers how many it reached.
 */
package com.melbevan.otx.services.notifier.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.NotifierService;
import com.melbevan.otx.services.notifier.PushNotificationType;

public class PushNotification extends AbstractCommand<NotifierService, Integer, NotifierException> {

    private final PushNotificationType type;
    private final Object value;

    public PushNotification(PushNotificationType type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public Integer execute(NotifierService receiver) throws NotifierException {
        return receiver.push(type, value);
    }
}
