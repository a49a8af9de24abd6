/*
 * Wraps a VehicleNodeWrapper as a guarded variable and forwards each accessor to it. Scripts read
 * a node's name, address, network types, MDX reference, specification category and DIDs through
 * one variable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.List;

public class VehicleNodeVariable extends GuardedValue<VehicleNodeWrapper> {

	private static final long serialVersionUID = 1L;

	public VehicleNodeVariable() {
		super(null);
	}

	public VehicleNodeVariable(VehicleNodeWrapper value) {
		super(value);
	}

	public String getVehicleNodeName() {
		return getValue().getVehicleNodeName();
	}

	public String getVehicleNodeAddress() {
		return getValue().getVehicleNodeAddress();
	}

	/**
	 * Returns the wrapper's stored list itself, not a copy.
	 */
	public List<NetworkTypeWrapper> getVehicleNodeNetworkTypes() {
		return getValue().getVehicleNodeNetworkTypes();
	}

	public MdxKey getVehicleNodeMdxReference() {
		return getValue().getVehicleNodeMdxReference();
	}
	
	public SpecificationCategoryWrapper getVehicleNodeSpecificationCategory() {
		return getValue().getSpecificationCategory();
	}

	/**
	 * The list returned leaves out the derived assembly DID, which the wrapper's constructor
	 * filters.
	 */
	public List<VehicleDidWrapper> getVehicleNodeDids() {
		return getValue().getVehicleNodeDids();
	}
	
}
