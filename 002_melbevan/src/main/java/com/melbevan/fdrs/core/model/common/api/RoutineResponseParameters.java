package com.melbevan.fdrs.core.model.common.api;

/**
 * The parameters returned in a routine control response. Common to the module descriptions of every protocol.
 */
public interface RoutineResponseParameters
{
}
