package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

/**
 * Constants used by the rest of the module.
 */
public interface Constants {
    String RECORDING_FILE_EXT = ".rrec";
    String RB_CHANNEL = "RB-channel";
    String META_DATA_EVENT = "MetaDataEvent";

}
