package com.melbevan.fdt.runtime.dataAcquisition.core.impl.stream;

/**
 * Unifies the interface for various stream handlers;
 */
public interface StreamOwner {

    /**
     * Callback - called by stream when is closed
     * @param stream closed stream
     */
    void closed(AbstractStreamImpl stream);

}
