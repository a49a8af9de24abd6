/*
 * Outcome kind that DidPingResult.getType reports for one pinged DID.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.ping.result;

public enum PingResultType {
    NO_RESPONSE,
    POSITIVE_RESPONSE,
    NEGATIVE_RESPONSE,
    ERROR
}
