package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.MetaDataEvent;

import java.io.IOException;

/**
 * Used for persist a meta-data event so that all recordings can load the event when re-hydrating.
 *
 */
public interface MetaDataEventWriter {

    /**
     * A persisted meta-data event lets a recording load it again when it is re-hydrated.
     */
    void addMetaDataEvent(MetaDataEvent metaDataEvent) throws IOException;

    void clearMetaDataEvents() throws IOException;

}
