/*
 * Turns a NodeResponse into a node view. The constructor keeps the Node, wraps each DID response
 * except the derived assembly DID of assembly type, and wraps each network type, storing both
 * lists in source order. Name, address, MDX key and specification category are read from the Node
 * on each call. Nodes sort by address string, and equality and hashing cover the node and both
 * stored lists.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.did.DidValue;
import com.melbevan.service.vehicle.topology.did.DidResponse;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleNodeWrapper implements Comparable<VehicleNodeWrapper> {
	private static final transient Logger LOG = LoggerFactory
			.getLogger(VehicleNodeWrapper.class);
	private Node instance = null;
	/**
	 * Filled once in the constructor and handed out directly, so changes made through the returned
	 * list alter this wrapper's equals and hashCode.
	 */
	private List<VehicleDidWrapper> dids = new ArrayList<VehicleDidWrapper>();
	private List<NetworkTypeWrapper> networkTypes = new ArrayList<NetworkTypeWrapper>();

	public VehicleNodeWrapper(final NodeResponse nodeResponse) {
		this.instance = nodeResponse.getNode();
		// A DID is skipped only when both conditions hold. The derived assembly identifier with
		// any other type is still wrapped, and a null identifier never matches because equals is
		// called on the constant.
		for (DidResponse didResponse : nodeResponse.getDidResponses()) {
			// Skip the derived assembly DID of assembly type
			if (!(DidValue.DERIVED_ASSEMBLY.getValue().equals(didResponse.getDid().getIdentifier())
					&& didResponse.getDid().getDidType() == DidType.ASSEMBLY)) {
				dids.add(new VehicleDidWrapper(didResponse));
			}
		}
		for (NetworkType networkType : instance.getNetworks()) {
			networkTypes.add(new NetworkTypeWrapper(networkType));
		}
	}

	public Node getNode() {
		return instance;
	}

	public String getVehicleNodeName() {
		return instance.getName();
	}

	public String getVehicleNodeAddress() {
		return instance.getAddressAsString();
	}

	public List<NetworkTypeWrapper> getVehicleNodeNetworkTypes() {
		return networkTypes;
	}

	/**
	 * Builds a new MdxKey from the node's reference on every call.
	 */
	public MdxKey getVehicleNodeMdxReference() {
		return new MdxKey(instance.getMdxRef());
	}

	public List<VehicleDidWrapper> getVehicleNodeDids() {
		return dids;
	}

	public SpecificationCategoryWrapper getSpecificationCategory() {
		return new SpecificationCategoryWrapper(instance.getSpecificationCat());
	}

	/**
	 * A null argument, or one with a null address, gives 1; a null node or address here gives -1.
	 * Addresses otherwise compare character by character, so "10" sorts before "9".
	 */
	@Override
	public int compareTo(VehicleNodeWrapper right) {
		if (instance != null && LOG.isDebugEnabled()) {
			LOG.debug("Comparing [" + instance.toString()
					+ "] and [" + right + "]");
		}
		if (right == null || right.getVehicleNodeAddress() == null) {
			return 1;
		} else {
			if (instance == null || instance.getAddressAsString() == null) {
				return -1;
			} else {
				return this.getVehicleNodeAddress().compareTo(
						right.getVehicleNodeAddress());
			}
		}
	}

	/**
	 * Wrappers built from the same Node are still unequal if their DID or network lists differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof VehicleNodeWrapper))
			return false;
		VehicleNodeWrapper that = (VehicleNodeWrapper) o;
		return Objects.equals(dids, that.dids)
				&& Objects.equals(instance, that.instance)
				&& Objects.equals(networkTypes, that.networkTypes);
	}

	/**
	 * Hashes the same three fields as equals, in the usual 31-multiplier chain.
	 */
	@Override
	public int hashCode() {
		int result = instance != null ? instance.hashCode() : 0;
		result = 31 * result + (dids != null ? dids.hashCode() : 0);
		result = 31 * result + (networkTypes != null ? networkTypes.hashCode() : 0);
		return result;
	}
}
