/*
 * Runs an input/output control request for one common identifier, taking its control action from
 * the key of the option map. Keys 0x00 and 0x05 use the ODX transaction without a control state.
 * Key 0x07 uses the transaction that also carries the control-state bytes stored under that key,
 * and any other key is rejected before anything is sent. For an accepted key, request builds the
 * response templates and a servicelet whose getRequestData encodes the identifier and parameter,
 * then executes it synchronously, logs it and returns the result object.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.storedata;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.storedata.InputOutputCtrlByCommonId;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputOutputCtrlByCommonIdImpl extends GDSServiceImpl implements
		InputOutputCtrlByCommonId {

	/**
	 * Control-parameter values; only these three pass the check in request, and only
	 * SHORT_TERM_ADJUSTMENT sends a control state.
	 */
	public final static Byte RETURN_CONTROL_TO_ECU  = 0x00;
	public final static Byte FREEZE_CURRENT_STATE   = 0x05;
	public final static Byte SHORT_TERM_ADJUSTMENT  = 0x07;

	private static final String COMMON_IDENTIFIER = "commonIdentifier";
	private static final String CONTROL_PARAMETER = "controlParameter";
	private static final String CONTROL_STATE = "controlState";

	private static final String TRANSACTION_ID = "input-output-ctrl-by-commonId-noCs";
	private static final String CONTROL_STATE_TRANSACTION_ID = "input-output-ctrl-by-commonId";

	private static final Logger LOG = LoggerFactory
			.getLogger(InputOutputCtrlByCommonIdImpl.class);

	public InputOutputCtrlByCommonIdImpl(Service mdxService,
			OdxService odxService) {
		super(mdxService, odxService);
	}

	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> request(
			final Integer ioCommonIdentifier, final HashMap<Byte, ByteCollection> controlOption)
			throws VciDeviceException, DiagnosticServerException {

		assert (ioCommonIdentifier != null);
		assert (controlOption != null);

		if (LOG.isDebugEnabled())
			LOG.debug("request(" + ioCommonIdentifier + "," + controlOption
					+ ") - start");

		// Only the first key of the key set is used. An empty map throws
		// ArrayIndexOutOfBoundsException here, and with several entries the chosen key follows
		// HashMap iteration order.
		final Byte key = (Byte) controlOption.keySet().toArray()[0];

		// A 0x07 key mapped to null is refused before any transaction is looked up; values under
		// the other keys are never read.
		if(key.equals(SHORT_TERM_ADJUSTMENT) && controlOption.get(SHORT_TERM_ADJUSTMENT) == null)
			throw new DiagnosticServerException("controlState required");

		String odxTransactionToUse = key.equals(SHORT_TERM_ADJUSTMENT) ?
				CONTROL_STATE_TRANSACTION_ID : TRANSACTION_ID;

		// This runs after the transaction id is chosen, so an unknown key fails only here, in the
		// else branch.
		if(key.equals(RETURN_CONTROL_TO_ECU) || key.equals(FREEZE_CURRENT_STATE) || key.equals(SHORT_TERM_ADJUSTMENT)){
			
			NegativeResponse negativeTemplate = createNegativeResponseTemplate();

			SimpleDataResponseImpl<ByteCollection> templateResponse = SimpleDataResponseImpl
					.createRawResponseImpl(true,
							(NumericCodec) UnsignedIntegerCodec.SINGLETON,
							CONTROL_STATE);

			// The same results object is handed to the servicelet and returned after execute and
			// logging.
			final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(
					templateResponse, negativeTemplate);
						
			Servicelet<SimpleDataResponse<ByteCollection>> requestServicelet = new Servicelet<SimpleDataResponse<ByteCollection>>(
					getOdxTransaction(odxTransactionToUse), results) {
				public Request getRequestData() throws DiagnosticServerException {
					if (LOG.isDebugEnabled())
						LOG.debug("$Servicelet.getRequestData() - start");


					Long address = getServiceFactory().getTargetAddress();
					Request r = new RequestDataImpl(address,
							(NumericCodec) UnsignedIntegerCodec.SINGLETON);

					// The identifier is encoded with a width of 2 bytes, e.g. ioCommonIdentifier
					// 0x0A01 becomes encode(0x0A01L, 2).
					r.put(COMMON_IDENTIFIER,
							UnsignedIntegerCodec.SINGLETON.encode(
									new Long(ioCommonIdentifier.intValue()), 2));
					// The key passed the check above, so byteValue is 0, 5 or 7 and fits the
					// 1-byte width; FREEZE_CURRENT_STATE gives encode(5L, 1).
					r.put(CONTROL_PARAMETER,
							UnsignedIntegerCodec.SINGLETON.encode(
									new Long(key.byteValue()), 1));
					// Control-state bytes are put unchanged, and only for SHORT_TERM_ADJUSTMENT,
					// which matches the transaction chosen for that key.
					if(key.equals(SHORT_TERM_ADJUSTMENT))
						r.put(CONTROL_STATE,
								controlOption.get(SHORT_TERM_ADJUSTMENT));

					if (LOG.isDebugEnabled())
						LOG.debug("$Servicelet.getRequestData() - end");
					return r;
				}
			};
			execute(requestServicelet);
			logTransactionResults(LOG, results);
			return results;
		}
		else
			throw new DiagnosticServerException("Invalid ioControlParameter");
	}
}
