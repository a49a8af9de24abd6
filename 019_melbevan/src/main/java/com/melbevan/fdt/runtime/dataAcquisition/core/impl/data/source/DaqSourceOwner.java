package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

/**
 * Callback that receives a source when it closes itself or is closed.
 */
public interface DaqSourceOwner {

    /**
     * Invoked when the source is closed.
     */
    void onSourceClosed(BaseDaqSource source);

}
