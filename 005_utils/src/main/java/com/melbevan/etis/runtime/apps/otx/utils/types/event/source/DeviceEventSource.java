/*
 * A device event source built on the shared base. The constructor hands the latch and the event
 * variable to AbstractEventSource, which owns setEvent, close and the comparison and equality
 * rules. The class also implements the value-change listener interface.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeEvent;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;

import java.util.concurrent.CountDownLatch;

/**
 * Base Event Source for events created by class DeviceEvent from through the notifyCallback of a device.
 *
 */
public class DeviceEventSource extends AbstractEventSource implements GuardedValueChangeListener {

    public DeviceEventSource(CountDownLatch latch, EventVariable eventVar, GuardedValue<?> value) {
        super(latch, eventVar);
    }

    @Override
    public void run() {

    }

    @Override
    public void valueChanged(GuardedValueChangeEvent event) {

    }
}
