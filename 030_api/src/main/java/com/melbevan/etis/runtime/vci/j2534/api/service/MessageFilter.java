package com.melbevan.etis.runtime.vci.j2534.api.service;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * An object representing an enabled message filter on a Channel
 */
public interface MessageFilter {
	/**
	 * Gets the ID of this message filter.
	 * @return The ID of this message filter
	 */
	public int getFilterID();

	/**
	 * Gets the type of this message filter
	 * @return The filter type
	 */
	public FilterType getFilterType();
	
	/**
	 * Gets the mask message that is defining this filter
	 * @return The mask message
	 */
	public PassThruMsg getMask();
	
	/**
	 * Gets the pattern message that is defining this filter
	 * @return The pattern message
	 */
	public PassThruMsg getPattern();
	
	/**
	 * Gets the optional flow control message that is defining this filter
	 * @return The flow control message
	 */
	public PassThruMsg getFlowControl();
	
	/**
	 * Stops the filter by requesting the owning channel to stop associating this filter
	 * @throws J2534Exception if an error occurs
	 */
	public void stopFilter() throws J2534Exception;
}
