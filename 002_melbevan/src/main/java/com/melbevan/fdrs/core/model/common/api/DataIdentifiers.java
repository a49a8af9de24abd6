package com.melbevan.fdrs.core.model.common.api;

/**
 * The data identifiers a module supports. Common to the module descriptions of every protocol.
 */
public interface DataIdentifiers
{
}
