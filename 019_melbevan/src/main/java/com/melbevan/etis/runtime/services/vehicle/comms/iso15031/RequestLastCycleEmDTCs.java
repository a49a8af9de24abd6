package com.melbevan.etis.runtime.services.vehicle.comms.iso15031;

import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.DtcValue;

/**
 * Retrieves the last <B>DTC(s)</B> for the last completed driving cycle.
 */
@ServiceID(7)
public interface RequestLastCycleEmDTCs extends ISO15031Service {

  	/**
	 * Return the last Diagnostic Trouble Codes (DTCs) for the last completed
	 * driving cycle.
	 *
	 * @return TransactionResult wrapping the ListDataResponse object containing
	 *         DTCs. Refer to ListDataResponse JavaDoc for an example for
	 *         accessing DTCs.
	 * @exception Exception if an Exception occurs in sending or receiving.
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse
	 */
	@Deprecated
	public TransactionResult<ListDataResponse<DtcValue>> request()
			throws Exception;

	/**
	 * Return the last Diagnostic Trouble Codes (DTCs) for the last completed
	 * driving cycle.
	 *
	 * @return TransactionResult wrapping the ListDataResponse object containing
	 *         DTCs. Refer to ListDataResponse JavaDoc for an example for
	 *         accessing DTCs.
	 * @exception Exception if an Exception occurs in sending or receiving.
	 *
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse
	 */
	public TransactionResult<ListDataResponse<Long>> request_long()
			throws Exception;
}
