/*
 * A vehicle bean whose topology is the VehicleTopology passed to its constructor rather than one
 * from the PhysicalVehicle parent. isMethodOverriden names getTopology as the one method this
 * class supplies itself.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.aop.proxy.OverridenMethodProvider;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.service.vehicle.topology.VehicleTopology;

public class ApplicationVehicle extends PhysicalVehicle implements OverridenMethodProvider {
	private static final long serialVersionUID = -5333985281182277640L;
	
	private final VehicleTopology vehicleTopology;
	
	public ApplicationVehicle(final VehicleTopology vehicleTopology) {
		this.vehicleTopology = vehicleTopology;
	}

	@Override
	public boolean isMethodOverriden(String methodName) {
		// This is an exact, case-sensitive match, so null or any other name gives false.
		return "getTopology".equals(methodName);
	}
	
	@Override
	public VehicleTopology getTopology() {
		return vehicleTopology;
	}
}
