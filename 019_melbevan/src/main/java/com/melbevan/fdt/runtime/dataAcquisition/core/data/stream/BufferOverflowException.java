package com.melbevan.fdt.runtime.dataAcquisition.core.data.stream;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

/**
 * A BufferOverflowException is raised when the available capacity of a Buffer
 * has been exceeded.
 */
public class BufferOverflowException extends DiagnosticServerException{
    
}
