package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;

import java.util.List;

/**
 * Describes a packet to be defined: its layout, target node and number.
 */
public interface PacketSpecification {

	/**
	 * @return The specified packet layout
	 */
	PacketLayout getLayout();

	/**
	 * If 'true', optimizable packing is allowed; else (and when there's a compelling reason to do so) byte order
	 * packing is used.
	 * 
	 * @return boolean
	 */
	boolean isOptimizable();

	/**
	 * Portions to place in the packet, in the user's order when not optimizable.
	 */
	List<DidPortion> getPortions();
	long getNodeAddress();
	
	int getNumber();
	
}
