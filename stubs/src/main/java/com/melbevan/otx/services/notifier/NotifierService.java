/*
 * Stand-in for the host platform: the platform's notifier: it keeps the registered listeners by id and hands each pushed notification to every listener of its kind.
 */
package com.melbevan.otx.services.notifier;

import com.melbevan.otx.services.notifier.command.PushNotificationListener;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifierService {

    private static final Logger LOG = LoggerFactory.getLogger(NotifierService.class);

    private final Map<UUID, Registration> listeners = new ConcurrentHashMap<>();

    public UUID register(PushNotificationType type, PushNotificationListener<?> listener) throws NotifierException {
        if (type == null || listener == null) {
            throw new NotifierException("A listener needs a notification type and a listener");
        }
        UUID id = UUID.randomUUID();
        listeners.put(id, new Registration(type, listener));
        return id;
    }

    public void deregister(UUID id) throws NotifierException {
        if (id == null || listeners.remove(id) == null) {
            throw new NotifierException("No listener registered as " + id);
        }
    }

    /**
     * Hands the value to every listener of the type; a failing listener does not stop the others.
     *
     * @return the number of listeners reached.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int push(PushNotificationType type, Object value) throws NotifierException {
        if (type == null) {
            throw new NotifierException("A notification needs a type");
        }
        int reached = 0;
        for (Registration registration : listeners.values()) {
            if (registration.type == type) {
                try {
                    ((PushNotificationListener) registration.listener).notify(value);
                    reached++;
                } catch (RuntimeException e) {
                    LOG.warn("Push notification listener failed", e);
                }
            }
        }
        return reached;
    }

    private static final class Registration {
        private final PushNotificationType type;
        private final PushNotificationListener<?> listener;

        Registration(PushNotificationType type, PushNotificationListener<?> listener) {
            this.type = type;
            this.listener = listener;
        }
    }
}
