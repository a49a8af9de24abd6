package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x2E)
public interface WriteDataByIdentifier extends ISO14229Service {

	/**
	 * 
	 * @param did
	 *            The Did to write to
	 * @param value
	 *            An object value of the Did to write.
	 * @return The Response from the request.
	 * @throws DiagnosticServerException 
	 * @throws VciDeviceException 
	 */
	public TransactionResult<SimpleDataResponse<Did>> request(Did did, Object value) throws DiagnosticServerException,
			VciDeviceException;

	/**
	 * Request to write the value of a single field of a Did that consists of
	 * multiple subfields.
	 * 
	 * @param did
	 *            The Did to which the field belongs.
	 * @param value
	 *            The subfield to write.
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	public TransactionResult<SimpleDataResponse<Did>> request(Did did, SubFieldContainerValue<Did> value)
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * A raw transaction to write an amount of bytes to a did.
	 * 
	 * @param did
	 *            The did to write a value to.
	 * @param vl
	 *            The value to write.
	 * @throws VciDeviceException 
	 * @throws DiagnosticServerException 
	 */
	public TransactionResult<SimpleDataResponse<ByteCollection>> requestRaw(ByteCollection did, ByteCollection vl)
			throws DiagnosticServerException, VciDeviceException;
}
