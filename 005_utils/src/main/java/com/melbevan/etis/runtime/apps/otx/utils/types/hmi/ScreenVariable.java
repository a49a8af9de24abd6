/*
 * A guarded value holding a Screen that also listens to that screen. It turns each screen event
 * string into a value-change notification for its own listeners, such as ScreenClosedEventSource.
 * Every setValue overload ends in the Screen version.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;

public class ScreenVariable extends GuardedValue<Screen> implements ScreenEventListener {

    public ScreenVariable() {
        this((Screen) null);
    }

    public ScreenVariable(final Screen value) {
        super(value);
    }

    @Override public void setValue(final GuardedValue<Screen> value) {
        setValue(value.getValue());
    }

    @Override public void setValue(final Object value) {
        setValue((Screen) value);
    }

    @Override public synchronized void setValue(final Screen screen) {
        // Listeners are cleared before this variable registers, so it ends as the screen's only
        // listener; in the reverse order it would remove itself.
        screen.clearListeners();
        super.setValue(screen);
        screen.addEventListener(this);
    }

    @Override public void onEvent(final String eventType) {
        notifyListeners(new StringLiteral(), new StringLiteral(eventType));
    }

    public boolean screenIsOpen() {
        return getValue().isOpen();
    }

}
