package com.melbevan.fdrs.core.model.common.api;

/**
 * The request and response parameters of asking for the results of a routine.
 *
 * @param <Req> the request parameters type
 * @param <Resp> the response parameters type
 */
public interface RoutineRequestResultsParameters<Req, Resp>
{
}
