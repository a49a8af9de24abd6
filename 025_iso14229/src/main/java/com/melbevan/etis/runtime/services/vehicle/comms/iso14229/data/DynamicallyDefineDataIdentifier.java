package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;

import java.util.List;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x2C)
public interface DynamicallyDefineDataIdentifier extends ISO14229Service {

	/**
	 * Creates a new DynamicDid 
	 * 
	 * @param number
	 *            The number of the DID.
	 * 
	 */
	public DynamicDid createDynamicDid(int number);

	/**
	 * Define a dynamic did's field by its source data identifiers.
	 * 
	 * @param dynamicDid
	 *            The dynamic data identifier to define
	 * @param value
	 *            the list of referenced elements
	 * 
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public TransactionResult<SimpleDataResponse<Integer>> requestByDataIdentifier(DynamicDid dynamicDid, List<DidPortion> value) throws VciDeviceException,
			DiagnosticServerException;

	/**
	 * Clear a dynamic did's field.
	 * 
	 * @param dynamicDid
	 *            The dynamic did to clear
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public TransactionResult<SimpleDataResponse<Integer>> requestClearByDataIdentifier(DynamicDid dynamicDid) throws VciDeviceException,
			DiagnosticServerException;

	/**
	 * Clear all dynamics dids.
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	public TransactionResult<Response> requestClearAll() throws DiagnosticServerException, VciDeviceException;

	/**
	 * Upper limit on the number of portions sent in one define request.
	 */
	public long getMaxElementsInRequest();

	/**
	 * Upper limit on the total number of referenced elements in a dynamic DID.
	 */
	public long getMaxReferencedElements();

	/**
	 * Size limit for a dynamic DID used as a periodic identifier.
	 */
	public long getMaxPeriodicIdSize();
}
