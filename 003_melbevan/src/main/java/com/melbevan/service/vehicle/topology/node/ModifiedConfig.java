package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.topology.did.DidType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This is the interface that is part of the VehicleCommandTopology tree
 * it is the DID change to the configuration of the vehicle for
 * the node that it is referenced to.
 * 
 * A gateway node in the topology, for example can be configured to block
 * the response of one or more DIDs from a child node.
 *
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface ModifiedConfig extends Comparable<ModifiedConfig>{
	/**
	 * @return The data identifier can be a singular byte or a two byte word
	 */
	public int getDidValue();
	/**
	 * @return the type of the data identifier
	 */
	public DidType getDidType();
	
	
	/**
	 * @return the response string given by the modified return for the DID
	 */
	public String getResponse();
}
