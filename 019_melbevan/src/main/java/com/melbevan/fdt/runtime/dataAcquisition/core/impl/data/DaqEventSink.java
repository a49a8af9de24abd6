package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;

import java.io.IOException;

/**
 * the daq event consumer interface
 */
public interface DaqEventSink {

    /**
     * Callback to publish events to the sink object
     */
    void onDaqEvent(DaqEvent evt) throws IOException;
}
