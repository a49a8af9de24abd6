/*
 * An acquisition event that holds raw content bytes under a namespace string.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface MetaDataEvent extends DaqEvent{

    String getNamespace();

    byte[] getContent();

}
