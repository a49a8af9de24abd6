/*
 * Sample-rate choices, split into three packet speeds and two polling modes.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.config;

/**
 * Measurement sample period enumerations.
 */
public enum Rate {
    FAST_PACKET,
    MEDIUM_PACKET,
    SLOW_PACKET,
    MULTI_POLLING,
    INDIVIDUAL_POLLING;
}
