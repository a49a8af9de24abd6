package com.melbevan.fdrs.core.model.common.api;

/**
 * The request and response parameters of starting a routine.
 *
 * @param <Req> the request parameters type
 * @param <Resp> the response parameters type
 */
public interface RoutineStartParameters<Req, Resp>
{
}
