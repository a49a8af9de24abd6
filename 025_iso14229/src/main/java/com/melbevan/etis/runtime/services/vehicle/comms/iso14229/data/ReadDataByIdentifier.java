package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x22)
public interface ReadDataByIdentifier extends ISO14229Service {

	/**
	 * 
	 * @param dids
	 *            An optional list of Dids.
	 * @return The Response from the request.
	 * @throws DiagnosticServerException 
	 * @throws VciDeviceException 
	 */
	public TransactionResult<KeyedDataResponse<Did, DidValue>> request(Did... dids)
			throws DiagnosticServerException, VciDeviceException;


	/**
	 * Returns an asynchronous transaction that may be performed.
	 * @param dids An optional list of Dids.
	 * @return An asynchronous transaction.
	 */
	public AsyncTransaction<KeyedDataResponse<Did, DidValue>> asyncRequest(final Did... dids);

	/**
	 * A raw transaction.
	 * @param raw Data identifiers to query.
	 * @return The response from the request
	 * @throws DiagnosticServerException 
	 * @throws VciDeviceException 
	 */
	public TransactionResult<KeyedDataResponse<ByteCollection, ByteCollection>> requestRaw(ByteCollection raw)
			throws DiagnosticServerException, VciDeviceException;


	/**
	 * @return The maximum number of Dids that may be part of one request.
	 */
	public int getMaximumDidsPerRequest();
}
