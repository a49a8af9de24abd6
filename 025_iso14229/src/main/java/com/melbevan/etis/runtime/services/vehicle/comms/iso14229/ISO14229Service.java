package com.melbevan.etis.runtime.services.vehicle.comms.iso14229;

import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;

/**
 * Common functions available to all ISO 14229-1 services.  Used as a base
 * interface for all of the services specified in the standard.
 * 
 */
public interface ISO14229Service extends ActiveService {
	/**
	 * Key names for values carried alongside a service result. The second one names the
	 * suppress-positive-response bit flag.
	 */
	public static final String ERROR_CODE = "errorCode";
	public static final String SUPPRESS_POS_RESP_MSG_INDICATION_BIT = "sprmib";
}
