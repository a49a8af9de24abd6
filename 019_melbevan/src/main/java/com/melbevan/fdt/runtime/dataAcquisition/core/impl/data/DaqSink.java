/*
 * Declares a consumer that is handed BaseDaqEvent instances, which may fail with IOException, and
 * that is told when a BaseDaqSource closes.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.BaseDaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source.BaseDaqSource;

import java.io.IOException;

/**
 * Daq event consumer
 */
public interface DaqSink {

    void onDaqEvent(BaseDaqEvent evt) throws IOException;

    void onSourceClosed(BaseDaqSource source);
}
