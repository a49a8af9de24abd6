/*
 * Choice between minimum values, maximum values or both for a channel's measurement mode.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.channel;

public enum VcmmMinMaxType {
    MIN_ONLY,
    
    MAX_ONLY,
    
    MIN_MAX
}
