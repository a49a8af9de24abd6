/*
 * Declares publishing of one DaqEvent or an array of them; either call may fail with IOException.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

import java.io.IOException;

/**
 * Generic DaqEvent publisher interface
 */
public interface DaqEventPublisher {

    void publish(DaqEvent evt) throws IOException;

    void publish(DaqEvent[] evts) throws IOException;
}
