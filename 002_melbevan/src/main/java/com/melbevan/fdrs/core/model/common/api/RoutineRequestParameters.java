package com.melbevan.fdrs.core.model.common.api;

/**
 * The parameters sent with a routine control request. Common to the module descriptions of every protocol.
 */
public interface RoutineRequestParameters
{
}
