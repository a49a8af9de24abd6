/*
 * Holds one process-wide VehicleTesterServiceFactory. The first registry constructed becomes the
 * static singleton, bind and unbind set or clear its factory, and static callers fetch the
 * factory, which fails while none is bound. A registry must be constructed before any lookup,
 * since every accessor dereferences SINGLETON.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.util;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.VehicleTesterServiceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleTesterServiceFactoryRegistry {
	private static Logger LOG = LoggerFactory.getLogger(VehicleTesterServiceFactoryRegistry.class);

	private static VehicleTesterServiceFactoryRegistry SINGLETON;

	private VehicleTesterServiceFactory vehicleTesterServiceFactory;

	/**
	 * A second construction throws IllegalStateException, so at most one registry exists per class
	 * loader and SINGLETON is never replaced.
	 */
	public VehicleTesterServiceFactoryRegistry() {
		if (SINGLETON != null) {
			throw new IllegalStateException("VehicleTesterServiceFactoryRegistry is already instantiated");
		} else {
			SINGLETON = this;
		}
	}

	/**
	 * Passing null clears the factory like unbind, but without its warning.
	 */
	public synchronized void bindVehicleTesterServiceFactory(VehicleTesterServiceFactory serviceFactory) {
		SINGLETON.vehicleTesterServiceFactory = serviceFactory;
		LOG.trace("VehicleTesterServiceFactory binded");
	}

	/**
	 * Unbinding twice only logs a warning instead of failing.
	 */
	public synchronized void unbindVehicleTesterServiceFactory() {
		if (SINGLETON.vehicleTesterServiceFactory != null) {
			SINGLETON.vehicleTesterServiceFactory = null;
			LOG.trace("VehicleTesterServiceFactory unbinded");
		} else {
			LOG.warn("VehicleTesterServiceFactory was already unregistered, ignoring unbinding");
		}
	}

	public static VehicleTesterServiceFactoryRegistry getSingleton() {
		return SINGLETON;
	}

	/**
	 * Throws rather than returning null, so callers never receive an absent factory.
	 */
	public static synchronized VehicleTesterServiceFactory getVehicleTesterServiceFactory() throws FordEtisRuntimeException {
		if (SINGLETON.vehicleTesterServiceFactory == null) {
			throw new FordEtisRuntimeException("No VehicleTesterServiceFactory registered");
		} else {
			return SINGLETON.vehicleTesterServiceFactory;
		}
	}
}
