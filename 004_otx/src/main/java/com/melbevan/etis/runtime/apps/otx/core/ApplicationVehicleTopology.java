/*
 * A topology whose flash action list is the one handed to its constructor. isMethodOverriden
 * reports getFlashActionList as the only method it supplies over VehicleTopologyImpl.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.aop.proxy.OverridenMethodProvider;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.VehicleTopologyImpl;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;

import java.util.List;

public class ApplicationVehicleTopology extends VehicleTopologyImpl implements OverridenMethodProvider {
	private static final long serialVersionUID = -6467863551776494228L;
	
	private List<FlashAction> flashActions;
	
	/**
	 * Leaves flashActions null, so getFlashActionList returns null for an instance built this way.
	 */
	@SuppressWarnings("unused")
	protected ApplicationVehicleTopology() {}
	
	public ApplicationVehicleTopology(final List<FlashAction> flashActions) {
		// The caller's list reference is kept rather than copied, so later changes to that list
		// show through here.
		this.flashActions = flashActions;
	}

	@Override
	public boolean isMethodOverriden(String methodName) {
		return "getFlashActionList".equals(methodName);
	}

	@Override
	public List<FlashAction> getFlashActionList()
			throws TopologyDataException {
		return flashActions;
	}
}
