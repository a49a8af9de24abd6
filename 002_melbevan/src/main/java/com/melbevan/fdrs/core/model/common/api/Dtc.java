package com.melbevan.fdrs.core.model.common.api;

/**
 * A diagnostic trouble code. Common to the module descriptions of every protocol.
 */
public interface Dtc
{
}
