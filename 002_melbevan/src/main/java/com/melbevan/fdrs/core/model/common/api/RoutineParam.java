package com.melbevan.fdrs.core.model.common.api;

/**
 * One parameter of a routine request or response.
 *
 * @param <S> the repeated group type
 */
public interface RoutineParam<S>
{
}
