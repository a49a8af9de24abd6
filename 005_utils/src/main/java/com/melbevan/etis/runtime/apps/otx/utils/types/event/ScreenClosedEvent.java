package com.melbevan.etis.runtime.apps.otx.utils.types.event;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenVariable;

/**
 * An event raised when a screen is closed; keeps the screen it belongs to.
 *
 */
public class ScreenClosedEvent extends Event {
    private final ScreenVariable screen;

    /**
     * The old value is an empty string. The event type doubles as the new value. The screen is
     * kept so that EventVariable.isScreenClosedEvent(ScreenVariable) can match it.
     */
    public ScreenClosedEvent(String eventType, ScreenVariable screen) {
        super(new StringLiteral(""), new StringLiteral(eventType), eventType);
        this.screen = screen;
    }

    public ScreenVariable getScreen() {
        return screen;
    }
}
