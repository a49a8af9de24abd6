/*
 * Marker exception that adds no fields, constructors or behaviour to its base class.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.exception;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;

public class NoRecordedUnitForSignalException extends FordEtisRuntimeException {
}
