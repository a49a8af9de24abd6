package com.melbevan.fdrs.core.model.common.api;

/**
 * A routine a module runs on request. Common to the module descriptions of every protocol.
 */
public interface Routine
{
}
