package com.melbevan.fdt.runtime.dataAcquisition.core.data;

/**
 * Classifies signals so consumers can choose a decoder without instanceof checks.
 */
public enum SignalType {

    /**
     * Vehicle comms subfield
     */
    COMMS,

    /**
     * Packet arrival signal indicating number of packet
     * arrivals for a particular message between two samples.
     */
    PACKET,

    /**
     * Time-related signal such as a timestamp
     */
    TIME,

    /**
     * Measurement hardware channel
     */
    MEASUREMENT

}
