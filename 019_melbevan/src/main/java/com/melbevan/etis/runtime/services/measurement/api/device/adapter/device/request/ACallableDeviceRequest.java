package com.melbevan.etis.runtime.services.measurement.api.device.adapter.device.request;

import com.melbevan.etis.runtime.services.measurement.api.utils.exceptions.MeasureException;

import java.util.concurrent.Callable;

/**
 * Base for device requests that return a value; call() delegates to performRequest, so subclasses
 * report failure by returning null rather than throwing from performRequest.
 */
public abstract class ACallableDeviceRequest<T> implements Callable<T> {
	/**
	 * Invokes the required operation and return a measurement object or null
	 * in case of an error.
	 *
	 * @return a measurement object or null
	 */
	@Override
    public T call() throws MeasureException {
		return performRequest();
	}

	/**
	 * Invokes the required operation and return a measurement object or null.
	 *
	 * @return a measurement object or null
	 */
	protected abstract T performRequest();
}
