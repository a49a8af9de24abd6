/*
 * Runs routine-control requests against the target ECU: routine entry, routine exit and routine
 * results. Each comes in a raw form that takes a Short routine number and, in some cases, bytes.
 * Some also have a form that takes an mdx Routine and uses its definition to encode the input
 * parameters or to split the result into keyed values. Every request method follows the same path.
 * It builds a positive template and a negative template and wraps them in a TransactionResultImpl.
 * It then runs an anonymous Servicelet whose getRequestData fills named request fields, executes
 * it, logs the results and returns them. Routine numbers are always sent as a single byte.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.routine;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.RoutineParamValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.IndexedKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOKeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.routine.Routine;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoutineImpl extends ISOServiceImpl
	implements Routine {
		
	/** Transaction IDs */
	public static final String TRANSACTION_ENTRY = "requestEntry";
	/**
	 * Each name selects the ODX transaction via getOdxTransaction; the raw requestEntry(Short,
	 * ...) and requestResults(Short) overloads use the literal names "old_requestEntry" and
	 * "old_requestResults" instead.
	 */
	public static final String TRANSACTION_EXIT = "requestExit";
	public static final String TRANSACTION_RESULTS = "requestResults";
	
	/** Logger */
	private static final Logger LOG = LoggerFactory
			.getLogger(RoutineImpl.class);
	
	public RoutineImpl(final Service mdxService,
			final OdxService odxService) {
		super(mdxService, odxService);
	}
	
	/**
	 * Entry overload driven by the routine definition: the caller's map supplies the values for
	 * the start-request parameters that RoutineUtils lists for this routine.
	 */
	public TransactionResult<ISOResponse> requestEntry( final com.melbevan.etis.runtime.mdx.Routine routine,
			final Map<SubField,Object> routineControlOption ) throws VciDeviceException, DiagnosticServerException
			{
		
		assert routine != null;	
		assert routineControlOption != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("routineEntry(Routine=" + routine.getName()
					+ ", routineControlOption=" + routineControlOption + 
					",routineControlParams=" + routineControlOption
						+ ") - start");
		}
		
		// Read once, outside the servicelet; the anonymous class captures this list and reads it
		// when it builds the request.
		List<RoutineParam> requestParams = RoutineUtils.getStartRequestParameters(routine);		
		ISOResponse positiveTemplate = new ISOResponseData(true,
				UnsignedIntegerCodec.SINGLETON);
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<ISOResponse> results =
			new TransactionResultImpl<ISOResponse>(
				positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				TRANSACTION_ENTRY), results) {
			
			@Override
			public Request getRequestData() throws DiagnosticServerException {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress();
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x31, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				// The routine number is encoded into exactly one byte as the routine field.
				final byte[] routineId = UnsignedIntegerCodec.encode(routine.getNumber(), 1);
				final ByteCollection routineData = ByteCollection.createWrap(routineId);
				requestData.put("routine",routineData);
				
				// A routine with no start-request parameter list gets an empty input-data list, so
				// the field is always present.
				List<ByteCollection> options = null;				
				if ( requestParams!=null )
				{
					// Each listed parameter is turned into a ByteCollection from its value in
					// routineControlOption, with the MDX resolver from the service factory.
					options = EtisUtility.convertRoutineParametersToByteCollections(requestParams, routineControlOption,getServiceFactory().getMdxResolver());;
				}
				else
				{
					options = new ArrayList<ByteCollection>();
				}
				requestData.put("input-data", options);
				
				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;		
		
	}

	/**
	 * Raw entry overload: the caller supplies the routine number and the exact input bytes, and no
	 * parameter encoding is done.
	 */
	@Override
	public TransactionResult<ISOResponse> requestEntry(final Short routine, 
			final ByteCollection data)
		throws VciDeviceException, DiagnosticServerException {
		
		assert routine != null; 
		assert data != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("\nrequestEntry(routine=" + routine + "," 
				+ data + ") - start");
		}
		
		ISOResponse positiveTemplate = new ISOResponseData(true,
				UnsignedIntegerCodec.SINGLETON);
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<ISOResponse> results =
			new TransactionResultImpl<ISOResponse>(
				positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				"old_requestEntry"), results) {
			
			@Override
			public Request getRequestData() {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress();
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x31, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				// Only the low byte of the Short is sent, e.g. 0x0105 becomes 0x05.
				requestData.put("routine", new ByteCollection(
						routine.byteValue(), 1));
				requestData.put("input-data", data);

				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;
	}

	@Override
	public TransactionResult<ISOResponse> requestExit(
			final com.melbevan.etis.runtime.mdx.Routine routine,
			final ExitType exitType) throws VciDeviceException,
			DiagnosticServerException {
		
		assert routine != null; 
		assert exitType != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("requestExit(routine=" + routine.getName() + "," 
					+ exitType + ") exit - start");
		}
		
		// The routine number is narrowed to short and later to a byte, e.g. 300 becomes short 300
		// and then byte 44.
		return requestExit(Short.valueOf((short) routine.getNumber()), exitType);		
	}

	
	/**
	 * Raw exit request: it sends the one-byte routine number and the one-byte code of the chosen
	 * ExitType.
	 */
	@Override
	public TransactionResult<ISOResponse> requestExit(
			final Short routine,
			final ExitType exitType) throws VciDeviceException,
		DiagnosticServerException {
		
		assert routine != null; 
		assert exitType != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("requestExit(routine=" + routine + "," 
					+ exitType + ") exit - start");
		}
		
		ISOResponse positiveTemplate = new ISOResponseData(true,
				UnsignedIntegerCodec.SINGLETON);
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<ISOResponse> results =
			new TransactionResultImpl<ISOResponse>(
				positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				TRANSACTION_EXIT), results) {
			
			@Override
			public Request getRequestData() {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress();
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x32, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				requestData.put("routine", new ByteCollection(
						routine.byteValue(), 1));
				// getCode() is narrowed to one byte, so only its low eight bits reach the request.
				requestData.put("exit-type", new ByteCollection(
						(byte) exitType.getCode(), 1));

				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;	
	}

	/**
	 * Raw results request: the whole positive payload is kept as one ByteCollection, with no split
	 * into parameters.
	 */
	@Override
	public TransactionResult<SimpleDataResponse<ByteCollection>> requestResults(
			final Short routine) throws VciDeviceException,
		DiagnosticServerException {
		assert routine != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("requestResults(Routine=" + routine
					+ ") - start");
		}
		
		// The single field is read under the key "results" with NullCodec, and the bytes stay as a
		// ByteCollection.
		SimpleDataResponse<ByteCollection> positiveTemplate = new
			ISOSimpleDataResponseImpl<ByteCollection>(
				true, UnsignedIntegerCodec.SINGLETON, "results",
				NullCodec.SINGLETON, ByteCollection.class);
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = 
			new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(
			positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				"old_requestResults"), results) {
			
			@Override
			public Request getRequestData() {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress(); 
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x33, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				requestData.put("routine", new ByteCollection(
						routine.byteValue(), 1));

				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;
	}

	/**
	 * Results request driven by the routine definition: each result-response parameter becomes a
	 * key, and its slice of the response becomes a RoutineParamValue.
	 */
	@Override
	public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> requestResults(
			final com.melbevan.etis.runtime.mdx.Routine routine) throws VciDeviceException,
		DiagnosticServerException {
		assert routine != null;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("requestResults(Routine=" + routine.getName()
					+ ") - start");
		}
		
		final List<RoutineParam> responseParams = RoutineUtils.getResultResponseParameters(routine);	
		
		// IndexedKeyProvider pairs the parameters with response fields named from "param" in list
		// order, and RoutineParamValueProvider builds each value.
		KeyedDataResponse<RoutineParam, RoutineParamValue> positiveTemplate = 
				new ISOKeyedDataResponseImpl<RoutineParam, RoutineParamValue>(
					true, UnsignedIntegerCodec.SINGLETON, 
					new IndexedKeyProvider<RoutineParam>("param", responseParams),new RoutineParamValueProvider());			
		
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();
		
		TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = 
			new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(
			positiveTemplate, negativeTemplate);
		
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(
				TRANSACTION_RESULTS), results) {

			// Gives the decoder one length per result parameter under "param-length#0",
			// "param-length#1" and so on. A null parameter list adds no lengths.
			public void populate(DataMap lengths) {

				if (responseParams != null) {
					int i=0;
					for (RoutineParam p : responseParams) {
						// Only the last parameter may take the open length "*", and only if it has
						// a sequence-of definition; a sequence parameter anywhere else gets its
						// fixed byte size. For example, params of 2 bytes, 1 byte and a final
						// sequence give #0 = 2 bytes, #1 = 1 byte and #2 = "*". The index is
						// compared before it is incremented.
						if (p.getSequenceOf() != null && responseParams.size() == i+1) {
							lengths.put("param-length#"+i++, "*");
						} else {
							lengths.put("param-length#"+i++, new DataLength(
									(int) p.getByteSize(), LengthUnit.BYTE));
						}
					}
				}
			}

			@Override
			public Request getRequestData() throws DiagnosticServerException {
				
				long ecuAddress = getServiceFactory().getTargetAddress();
				long testerAddress = getPhysicalTesterAddress(); 
				
				ISORequest requestData = new ISORequestDataImpl(
						ISOMessageType.PHYSICAL_ADDRESSED,
						(int) ecuAddress, (int) testerAddress,
						0x33, ecuAddress,
						UnsignedIntegerCodec.SINGLETON);

				// The routine number is cast straight to byte, so only its low eight bits are
				// sent.
				requestData.put("routine", new ByteCollection(
						(byte) routine.getNumber(), 1));
				// The request also carries an exit-type field set to the code of
				// ExitType.EXIT_ABORT.
				requestData.put("exit-type", new ByteCollection(
						(byte) ExitType.EXIT_ABORT.getCode(), 1));

				return requestData;
			}			
			
		};
		execute(requestServicelet);
		logTransactionResults(LOG, results);
		
		return results;
	}
	
	/**
	 * Builds each keyed value by pairing the RoutineParam key with the bytes decoded for it.
	 */
	private static class RoutineParamValueProvider implements ValueProvider<RoutineParam, RoutineParamValue> {
		@Override
		public RoutineParamValue createNewValue(                                      
			RoutineParam key, ByteCollection data) {
			
			return new RoutineParamValueImpl(key, data);
		}
	} 
}
