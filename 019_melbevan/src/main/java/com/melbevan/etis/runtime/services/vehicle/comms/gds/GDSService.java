package com.melbevan.etis.runtime.services.vehicle.comms.gds;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;

/**
 * Common parent of the GDS diagnostic services; options keyed by the constant below apply across
 * them.
 */
public interface GDSService extends ActiveService
{
	/**
	 * Option key for the suppress positive response message indication bit.
	 */
	public static final String SUPPRESS_POS_RESP_MSG_INDICATION_BIT = "sprmib";
}
