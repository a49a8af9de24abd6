/*
 * An event raised by a screen, whose type string serves as both its event type and its new value.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

/**
 * An event raised by a screen.
 *
 */
public class ScreenEvent extends Event {
    public ScreenEvent(String eventType) {
        super(new StringLiteral(""), new StringLiteral(eventType), eventType);
    }
}
