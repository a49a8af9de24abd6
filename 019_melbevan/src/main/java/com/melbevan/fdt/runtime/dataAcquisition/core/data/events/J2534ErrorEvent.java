/*
 * An error event that also carries a J2534 ErrorCode.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;

public interface J2534ErrorEvent extends ErrorEvent {

    ErrorCode getErrorCode();

}
