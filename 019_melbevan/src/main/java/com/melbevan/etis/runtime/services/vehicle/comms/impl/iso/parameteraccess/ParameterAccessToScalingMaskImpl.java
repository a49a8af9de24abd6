/*
 * Sends a parameter-access request to the target ECU that asks for one scaling/mask record,
 * selected either by table offset or by parameter ID. Each public method builds a positive
 * template (a ParameterAccessToScalingMaskResponseImpl) and a negative template, and wraps both in
 * a TransactionResultImpl. It then runs an anonymous Servicelet bound to the single "request" ODX
 * transaction, logs the outcome and returns the same result object. The two methods differ only in
 * which of the fields table-offset-position and pid-reference carries the selector; the other
 * field is filled with 0xFF.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessToScalingMask;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessToScalingMaskResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterAccessToScalingMaskImpl extends ISOServiceImpl
	implements ParameterAccessToScalingMask {

	/** Transaction ID */
	public static final String TRANSACTION = "request";
	

	/** Logger */
	private static final Logger LOG = LoggerFactory
			.getLogger(ParameterAccessToScalingMaskImpl.class);
	
	public ParameterAccessToScalingMaskImpl(final Service mdxService,
			final OdxService odxService) {
		super(mdxService, odxService);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessToScalingMask#requestByOffset(java.lang.Short)
	 */
	@Override
	public TransactionResult<ParameterAccessToScalingMaskResponse> requestByOffset(
			final Short tableOffset)
		throws VciDeviceException, DiagnosticServerException {
		
		// Checked only when assertions are enabled; otherwise a null offset fails later with a
		// NullPointerException at tableOffset.byteValue() inside getRequestData.
		assert tableOffset != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("\nrequest(tableOffset=" + 
				tableOffset + ") - start");
		}
		
		// The template is created positive and uses the same unsigned address codec as the
		// request.
		ParameterAccessToScalingMaskResponse positiveTemplate =
			new ParameterAccessToScalingMaskResponseImpl(true,
				UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<ParameterAccessToScalingMaskResponse> results =
			new TransactionResultImpl<ParameterAccessToScalingMaskResponse>(
				positiveTemplate, negativeTemplate);
		
		// The request is built inside getRequestData, not here, so the target and tester addresses
		// are read there rather than when this method starts.
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				TRANSACTION), results) {
			
			@Override
			public Request getRequestData() {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress();
				
				// The long addresses are narrowed to int for the header but the ECU address is
				// also passed whole; values beyond int range would be truncated in the int slots.
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x24, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				// Only the low byte of the Short is sent, e.g. 0x0112 becomes 0x12 and 200 becomes
				// (byte) 0xC8.
				requestData.put("table-offset-position", new ByteCollection(
						tableOffset.byteValue(), 1));
							
				// When selecting by offset, the two-byte pid-reference field is filled with 0xFF.
				requestData.put("pid-reference", ByteCollection.createWrap(
						new byte[] {(byte) 0xFF, (byte) 0xFF}));
					
				return requestData;
			}			
			
		};
		// execute fills results in place; logging must follow it so that it reports the finished
		// outcome.
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;		
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessToScalingMask#requestByParameterID(com.melbevan.etis.runtime.mdx.Did)
	 */
	@Override
	public TransactionResult<ParameterAccessToScalingMaskResponse> requestByParameterID(
			final Did pidReference)
		throws VciDeviceException, DiagnosticServerException {
		
		assert pidReference != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("\nrequest(pid reference= " + 
				pidReference + ") - start");
		}
		
		ParameterAccessToScalingMaskResponse positiveTemplate =
			new ParameterAccessToScalingMaskResponseImpl(true,
				UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<ParameterAccessToScalingMaskResponse> results =
			new TransactionResultImpl<ParameterAccessToScalingMaskResponse>(
				positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				TRANSACTION), results) {
			
			@Override
			public Request getRequestData() {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress();
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x24, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				// When selecting by parameter ID, the one-byte table-offset field is filled with
				// 0xFF.
				requestData.put("table-offset-position", ByteCollection.createWrap(
						new byte[] {(byte) 0xFF}));

				// Requires the encoded array to have at least two bytes, or the swap below throws
				// ArrayIndexOutOfBoundsException.
				byte[] parameter = UnsignedIntegerCodec.encode(Integer.valueOf(pidReference.getNumber()).longValue());

				// Exchanges the first two encoded bytes before they are used, e.g. an array
				// starting {0x12, 0x34} is sent as {0x34, 0x12}.
				final byte tmp = parameter[0];
				parameter[0] = parameter[1];
				parameter[1] = tmp;

				// Built from the swapped array with a length argument of 2, the width of the
				// pid-reference field.
				final ByteCollection pidReferenceBytes = new ByteCollection(parameter, 2);
				requestData.put("pid-reference", pidReferenceBytes);

				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;		
	}

	
}
