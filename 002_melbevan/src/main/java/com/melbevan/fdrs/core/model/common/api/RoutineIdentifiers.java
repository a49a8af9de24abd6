package com.melbevan.fdrs.core.model.common.api;

/**
 * The routines a module supports.
 *
 * @param <R> the routine type
 */
public interface RoutineIdentifiers<R>
{
}
