package com.melbevan.fdrs.core.model.common.api;

/**
 * A data identifier: a block of data read from or written to a module by its number. Common to the module descriptions of every protocol.
 */
public interface Did
{
}
