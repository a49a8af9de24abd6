package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.TransmissionModeSupported;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.response.PeriodicDataChannel;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/**
 * 
 * Defined by ISO14229-1
 * 
 */
@ServiceID(0x2A)
public interface ReadDataByPeriodicIdentifier extends ISO14229Service {

	/**
	 * Gets the maximum number of periodic id's that may be part of the request.
	 * 
	 */
	public int getMaximumElementsPerRequest();
	
	/**
	 * Gets the maximum number of elements that may be scheduled at any one
	 * time.
	 * 
	 */
	public int getMaximumNumberOfActiveIdentifiers();

	/**
	 * Gets the supported periodic rates for this periodic identifer
	 * 
	 */
	public List<TransmissionModeSupported> getTransmissionModesSupported();

	/**
	 * This service shall be used by the client to request the transmission of
	 * identifier values at a periodic rate or to stop already scheduled
	 * messages being transmitted at a periodic rate.
	 * 
	 * @param transmissionMode
	 *            Equivalent to transmission rate for periodic event
	 * @param dids
	 *            The identifiers requested.
	 * 
	 */
	public TransactionResult<SimpleDataResponse<Byte>> start(TransmissionModeSupported transmissionMode, Did... dids)
			throws DiagnosticServerException, VciDeviceException;

	/**
	 * 
	 * @return data channel
	 */
	public PeriodicDataChannel getDataChannel();
	
	/**
	 * Stops ONLY the did specified.
	 * 
	 * @param did
	 *            The did to stop
	 * @throws XPathExpressionException
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 * @throws DiagnosticProtocolException
	 */
	public TransactionResult<SimpleDataResponse<Byte>> stop(Did did) throws DiagnosticServerException, VciDeviceException,
			XPathExpressionException, DiagnosticProtocolException;

	/**
	 * Stops all periodic messages
	 * 
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public TransactionResult<Response> stopAll() throws DiagnosticServerException, VciDeviceException;

}
