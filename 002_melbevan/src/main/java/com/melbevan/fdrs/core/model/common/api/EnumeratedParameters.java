package com.melbevan.fdrs.core.model.common.api;

/**
 * The list of named values of an enumerated sub-field. Common to the module descriptions of every protocol.
 */
public interface EnumeratedParameters
{
}
