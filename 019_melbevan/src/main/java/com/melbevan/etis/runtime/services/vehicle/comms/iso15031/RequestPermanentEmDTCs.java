package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;

/**
 * Service 0A – Request Emission-Related Diagnostic Trouble Codes with Permanent Status
 *
 */
@ServiceID(10)
public interface RequestPermanentEmDTCs extends ISO15031Service {
	/**
	 * Return the Diagnostic Trouble Codes (DTCs).
	 *
	 * @return TransactionResult wrapping the ListDataResponse object containing
	 *         DTCs. Refer to ListDataResponse JavaDoc for an example for
	 *         accessing DTCs.
	 * @exception Exception if an Exception occurs in sending or receiving.
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse
	 */
	public TransactionResult<ListDataResponse<Long>> request()
			throws Exception;

}
