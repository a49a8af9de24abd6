package com.melbevan.fdrs.core.model.common.api;

/**
 * The trouble codes a module can report.
 *
 * @param <D> the trouble code type
 */
public interface DiagnosticTroubleCodes<D>
{
}
