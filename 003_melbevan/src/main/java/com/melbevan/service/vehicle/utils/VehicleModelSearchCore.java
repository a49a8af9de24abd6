/*
 * Static lookups over a VehicleTopology. They find a node's response or request record by numeric
 * or hex-string address within a chosen TopologySet, then one DID response or its message inside
 * that node. Public entry points pick the set from the topology and delegate to set searches that
 * recurse into gateway children. A missing result becomes NoDataException and an unsupported set
 * becomes IllegalArgumentException. DID lookups resolve the node first, filter its DID responses
 * by type, identifier and the derived-DID flag, prune concatenated-DID entries when searching by
 * type alone, and require exactly one survivor. The class holds no mutable state.
 */
package com.melbevan.service.vehicle.utils;

import com.melbevan.service.vehicle.topology.TopologySet;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.did.DidResponse;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.topology.exceptions.MultipleEntryException;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.NetworkType;
import com.melbevan.service.vehicle.topology.node.Node;
import com.melbevan.service.vehicle.topology.node.NodeRequest;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public final class VehicleModelSearchCore {

	/**
	 * Identifier of the DID response that DID searches drop when includeDerivedDid is false.
	 */
	private static final String DERIVED_DID = "DA01";

	/**
	 * The private constructor keeps the class usable only through its static methods.
	 */
	private VehicleModelSearchCore(){
		// Hide default Constructor
	}
	
	/**
	 * Only the two current-DID sets hold node responses, and any other set is rejected before
	 * searching. A null search result becomes NoDataException, so this method never returns null.
	 */
	public static NodeResponse findNodeResponse(VehicleTopology vehicleTopology, TopologySet topologySet, int nodeAddress) throws NoDataException, TopologyDataException, IllegalArgumentException{
		NodeResponse nodeResponse = null;
		switch (topologySet){
		case CURRENT_DID_LIST:
			nodeResponse = findNodeResponse(nodeAddress, vehicleTopology.getCurrentDidList());
			break;
		case VEHICLE_CURRENT_DID_LIST:
			nodeResponse = findNodeResponse(nodeAddress, vehicleTopology.getVehicleCurrentDidList());
			break;
		default:
			throw new IllegalArgumentException("Can't read a node response from : " + topologySet.name()); 
		}
		if(nodeResponse != null){
			return nodeResponse;
		}else{
			// The address is reported in decimal and hex, so address 26 appears as "26(1a)".
			throw new NoDataException("The NodeResponse address " + nodeAddress + "(" + Integer.toHexString(nodeAddress) + ") was not found in the topologySet " + topologySet.name());
		}
	}
	
	/**
	 * Parses the address as hexadecimal, so "1A" searches for 26. Text that is not valid hex,
	 * including null, raises IllegalArgumentException rather than NumberFormatException.
	 */
	public static NodeResponse findNodeResponse(VehicleTopology vehicleTopology, TopologySet topologySet, String nodeAddress) throws NoDataException, TopologyDataException, IllegalArgumentException{
		try {
			return VehicleModelSearchCore.findNodeResponse(vehicleTopology, topologySet, Integer.parseInt(nodeAddress, 16));
		}catch(NumberFormatException nfe){
			throw new IllegalArgumentException("Invalid HEX Node provided : " + nodeAddress);
		}
	}

	/**
	 * Only the optimised DID list holds node requests, and every other set throws
	 * IllegalArgumentException. An address that is not found throws NoDataException instead of
	 * returning null.
	 */
	public static NodeRequest findNodeRequest(VehicleTopology vehicleTopology, TopologySet topologySet, int nodeAddress) throws NoDataException, TopologyDataException, IllegalArgumentException{
		NodeRequest nodeRequest = null;
		switch (topologySet){
		case OPTIMISED_DID_LIST:
			nodeRequest = findNodeRequest(nodeAddress, vehicleTopology.getOptimisedDidList());
			if(nodeRequest != null){
				return nodeRequest;
			}else{
				throw new NoDataException("The NodeRequest address " + nodeAddress + "(" + Integer.toHexString(nodeAddress) + ") was not found in the topologySet " + topologySet.name());
			}
		default:
			throw new IllegalArgumentException("Can't read a node request from : " + topologySet.name());
		}
	}
	
	public static NodeRequest findNodeRequest(VehicleTopology vehicleTopology, TopologySet topologySet, String nodeAddress) throws NoDataException, TopologyDataException, IllegalArgumentException{
		try {
			return VehicleModelSearchCore.findNodeRequest(vehicleTopology, topologySet, Integer.parseInt(nodeAddress, 16));
		}catch(NumberFormatException nfe){
			throw new IllegalArgumentException("Invalid HEX Node provided : " + nodeAddress);
		}
	}

	/**
	 * Searches with no network-type restriction and may return null when nothing matches.
	 */
	public static <T extends NodeResponse> NodeResponse findNodeResponse(final int address, Set<T> nodeResponses) {
		return findNodeResponse(address, null, nodeResponses);
	}
	
	/**
	 * A node matches when its address equals the target and, if networkType is non-null, its
	 * networks include that type. A node that does not match contributes the best match found by
	 * recursing into its gateway children, which is done without the network-type filter. Among
	 * the matches it prefers a responding one, then one that has responses, then any; with no
	 * match it returns null. Matches sit in a HashSet, so a tie between equally ranked candidates
	 * is settled by hash iteration order, not by the order of the input set.
	 */
	public static <T extends NodeResponse> NodeResponse findNodeResponse(final int address, final NetworkType networkType, Set<T> nodeResponses) {
		Set<NodeResponse> nodesFound = new HashSet<>();
		for(NodeResponse nodeResponse : nodeResponses){
			Node node = nodeResponse.getNode();
			// Gateway children are searched only under a node that does not match itself, so a
			// matching parent hides matches below it.
			if(node.getAddress() == address && (networkType == null || nodeHasNetworkType(node, networkType))){
				// Collect every match; the best one is chosen below.
				nodesFound.add(nodeResponse);
			}else{
				if(nodeResponse.hasGatewayChildren()){
					NodeResponse childNodeResponse = findNodeResponse(address, nodeResponse.getGatewayChildren());
					if(childNodeResponse != null){
						nodesFound.add(childNodeResponse);
					}
				}
			}
		}
		
		for(NodeResponse nodeResponse : nodesFound){
			if(nodeResponse.isResponding()){
				return nodeResponse;
			}
		}
		
		//If no responding node is found :
		for(NodeResponse nodeResponse : nodesFound){
			if(nodeResponse.hasResponses()){
				return nodeResponse;
			}
		}
		
		if(CollectionUtils.isNotEmpty(nodesFound)){
			return nodesFound.iterator().next();
		}
		
		return null;
	}


	/**
	 * Depth-first search that checks each node before its gateway children and moves on to the
	 * next sibling when a subtree yields nothing. It returns the first address match without
	 * ranking candidates, or null when none matches.
	 */
	public static <T extends NodeRequest> NodeRequest findNodeRequest(final int address, Set<T> nodeRequests) {
		for(NodeRequest nodeRequest : nodeRequests){
				if(nodeRequest.getNode().getAddress() == address){ //we have found the parent
					return nodeRequest;
				}else if(nodeRequest.hasGatewayChildren()){
					// we have to check the children of this parent.
					NodeRequest childNodeRequest = findNodeRequest(address, nodeRequest.getGatewayChildren());
					if(childNodeRequest != null){
						return childNodeRequest;
					}
					
				}
		}
		return null;
	}

	
	/**
	 * Resolves the node first, which throws NoDataException if it is absent and
	 * IllegalArgumentException for an unsupported set. It then keeps each DID response that fits
	 * the given type and identifier, where a null criterion matches any value but at least one
	 * must be set. One survivor is returned, more than one throws MultipleEntryException and none
	 * throws NoDataException.
	 */
	public static DidResponse findDidResponse(VehicleTopology vehicleTopology, TopologySet topologySet, int nodeAddress, DidType didType, String didIdentifier, boolean includeDerivedDid) throws MultipleEntryException, NoDataException, TopologyDataException, IllegalArgumentException{
		if(didIdentifier == null && didType == null){
			throw new IllegalArgumentException("DidIdentifier and DidType cannot be null when searching for Did Responses.");
		}
		List<DidResponse> foundDidresponses = new ArrayList<>();
		NodeResponse nodeResponse = findNodeResponse(vehicleTopology, topologySet, nodeAddress);
		for(DidResponse didResponse : nodeResponse.getDidResponses()){
			if((didType != null && didResponse.getDid().getDidType() != didType) || (didIdentifier != null && !didIdentifier.equals(didResponse.getDid().getIdentifier()))){
				continue;
			}else if (DERIVED_DID.equals(didResponse.getDid().getIdentifier()) && (!includeDerivedDid || !DERIVED_DID.equals(didResponse.getDid().getIdentifier()))){
				continue;
			}else{
				foundDidresponses.add(didResponse);
			}
		}
		// Concatenation pruning runs only in a type-only search; with an identifier given, the
		// identifier filter has already decided the result.
		if(didIdentifier == null){
			filterConcatenationDidElements(foundDidresponses);
		}
		// For example, a type-only search that finds E21X, E217 and E219 is pruned to E21X alone
		// and returns it instead of throwing MultipleEntryException.
		if(foundDidresponses.size() == 1){
			return foundDidresponses.get(0);
		}else if (foundDidresponses.size() > 1){
			throw new MultipleEntryException("Multiple entries found for didType " + didType + " didAddress " + didIdentifier + " for nodeAddress " + nodeAddress + "(" + Integer.toHexString(nodeAddress) + ") in topologySet " + topologySet.name());
		}else{
			throw new NoDataException("The DidResponse address " + nodeAddress + "(" + Integer.toHexString(nodeAddress) + ") didType " + didType + " didIdentifier " + didIdentifier + " was not found in the topologySet " + topologySet.name());
		}
	}
	
	/**
	 * Always includes DA01 responses in the search.
	 */
	public static DidResponse findDidResponse(VehicleTopology vehicleTopology, TopologySet topologySet, int nodeAddress, DidType didType, String didIdentifier) throws MultipleEntryException, NoDataException, TopologyDataException, IllegalArgumentException{
		return findDidResponse(vehicleTopology, topologySet, nodeAddress, didType, didIdentifier, true);
	}
	
	public static DidResponse findDidResponse(VehicleTopology vehicleTopology, TopologySet topologySet, String nodeAddress, DidType didType, String didIdentifier) throws MultipleEntryException, NoDataException, TopologyDataException, IllegalArgumentException{
		try {
			return findDidResponse(vehicleTopology, topologySet, Integer.parseInt(nodeAddress, 16), didType, didIdentifier);
		}catch(NumberFormatException nfe){
			throw new IllegalArgumentException("Invalid HEX Node provided : " + nodeAddress);
		}
	}
	
	/**
	 * Also requires the single DID response found to carry a message; a null message becomes
	 * NoDataException.
	 */
	public static DidResponseMessage findDidResponseMessage(VehicleTopology vehicleTopology, TopologySet topologySet, int nodeAddress, DidType didType, String didIdentifier) throws NoDataException, TopologyDataException, IllegalArgumentException{
		DidResponse didResponse = findDidResponse(vehicleTopology, topologySet, nodeAddress, didType, didIdentifier);
		DidResponseMessage message = didResponse.getResponse();
		if(message != null){
			return message;
		}else{
			throw new NoDataException("The DidResponse address " + nodeAddress + "(" + Integer.toHexString(nodeAddress) + ") didType " + didType + " didIdentifier " + didIdentifier + " was not found with a response in the topologySet " + topologySet.name());
		}
	}
	/**
	 * Same as the int form, with the address parsed as hex by the String overload of
	 * findDidResponse.
	 */
	public static DidResponseMessage findDidResponseMessage(VehicleTopology vehicleTopology, TopologySet topologySet, String nodeAddress, DidType didType, String didIdentifier) throws NoDataException, TopologyDataException, IllegalArgumentException{
		DidResponse didResponse = findDidResponse(vehicleTopology, topologySet, nodeAddress, didType, didIdentifier);
		DidResponseMessage message = didResponse.getResponse();
		if(message != null){
			return message;
		}else{
			throw new NoDataException("The DidResponse address " + nodeAddress + "(" + nodeAddress + ") didType " + didType + " didIdentifier " + didIdentifier + " was not found with a response in the topologySet " + topologySet.name());
		}
	}

	/**
	 * Removes entries in place through the list's iterator, so the list must be modifiable. When
	 * an E21X entry is present, E21A, E217 and E219 are removed. When an E22X entry is present,
	 * E221 to E226 are removed. The E21X and E22X entries themselves are kept.
	 */
	private static void filterConcatenationDidElements(List<DidResponse> didResponses){
		Iterator<DidResponse> didIterator = null;
		if(containsDidResponse(didResponses, "E21X")){
			didIterator = didResponses.iterator();
			while(didIterator.hasNext()){
				DidResponse didResponse = didIterator.next();
				if (didResponse.getDid().getIdentifier().equals("E21A") || didResponse.getDid().getIdentifier().equals("E217") || didResponse.getDid().getIdentifier().equals("E219")){
					didIterator.remove();
				}
			}
		}

		if(containsDidResponse(didResponses, "E22X")){
			didIterator = didResponses.iterator();
			while(didIterator.hasNext()){
				DidResponse didResponse = didIterator.next();
				if (didResponse.getDid().getIdentifier().equals("E221") || didResponse.getDid().getIdentifier().equals("E222") || didResponse.getDid().getIdentifier().equals("E223")
						|| didResponse.getDid().getIdentifier().equals("E224") || didResponse.getDid().getIdentifier().equals("E225") || didResponse.getDid().getIdentifier().equals("E226")){
					didIterator.remove();
				}
			}
		}			
	}
	/**
	 * Compares identifiers exactly and case-sensitively, and returns false for an empty list.
	 */
	private static boolean containsDidResponse(List<DidResponse> didResponses, String did){
		for(DidResponse didResponse : didResponses){
			if(didResponse.getDid().getIdentifier().equals(did)){
				return true;
			}
		}
		return false;
	}

	/**
	 * A node whose network collection is null never matches; otherwise each network type is
	 * compared with ==.
	 */
	private static boolean nodeHasNetworkType(Node node, NetworkType networkType){
		if(node.getNetworks() == null){
			return false;
		}else{
			return node.getNetworks().stream().anyMatch(e -> e == networkType);
		}
	}
}
