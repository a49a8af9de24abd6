package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

/**
 * Super class for events raised by Etis devices/signals.
 *
 */
public class DeviceEvent extends Event {

    /**
     * The old value is always the empty string. The new value and the type are both eventType.
     */
    public DeviceEvent(String eventType) {
        super(new StringLiteral(""), new StringLiteral(eventType), eventType);
    }

}
