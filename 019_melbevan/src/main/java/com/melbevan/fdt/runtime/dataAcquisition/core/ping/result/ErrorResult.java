/*
 * A DidPingResult that carries a Throwable instead of a response.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.ping.result;

public interface ErrorResult extends DidPingResult {

    Throwable getException();

}
