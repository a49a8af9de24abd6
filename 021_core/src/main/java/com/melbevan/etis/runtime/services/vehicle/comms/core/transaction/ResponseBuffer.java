package com.melbevan.etis.runtime.services.vehicle.comms.core.transaction;

/**
 * A simple way to buffer up the order provided by multi-response queries.
 *
 * @param <R> Valid implementation of Response.
 */
public class ResponseBuffer<R extends Response> {

}
