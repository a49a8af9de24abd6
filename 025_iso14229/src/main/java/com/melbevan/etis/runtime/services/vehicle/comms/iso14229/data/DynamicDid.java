package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;

import java.util.List;

/**
 * An interface for a Did that is dynamically defined (using 
 * DynamicallyDefineDataIdentifier)
 * 
 */
public interface DynamicDid extends Did {

	
	/**
	 * The portions that are defining the Did. In this case, portions are able
	 * to overlap, which means we can have a bit identified in multiple Dids.
	 * 
	 * @return The portions defining the Did, in order
	 */
	public List<DidPortion> getPortions();
	
	
	/**
	 * Clears the list of portion
	 */
	public void clear();
}
