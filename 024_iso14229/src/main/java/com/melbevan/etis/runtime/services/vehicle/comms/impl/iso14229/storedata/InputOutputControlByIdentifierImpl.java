/*
 * Sends an input/output control request made of a data identifier, a control option record whose
 * first byte is the control parameter, and an enable mask. Two request overloads take the control
 * parameter separately. Each builds a new collection with that parameter inserted at index 0 and
 * delegates to the Integer overload, which does all the sending. That overload builds a result
 * holder from templates and defines an anonymous servicelet whose getRequestData assembles the
 * request. It then executes the servicelet, logs the holder and returns it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.IoControlParameter;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.InputOutputControlByIdentifierResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.InputOutputControlByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.InputOutputControlByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of InputOutputControlByIdentifier service.
 * 
 * 
 */
public class InputOutputControlByIdentifierImpl extends ISO14229ServiceImpl implements InputOutputControlByIdentifier {

	private static final Logger LOG = LoggerFactory.getLogger(InputOutputControlByIdentifierImpl.class);

	/**
	 * Transaction name in odx file.
	 */
	public static final String TRANSACTION = "inputoutput-control-by-identifier";

	/**
	 * Parameter names used in request creation.
	 */
	public static final String DATA_IDENTIFIER = "dataIdentifier";
	public static final String CONTROL_OPTION_RECORD = "controlOptionRecord";
	public static final String CONTROL_ENABLE_MASK_RECORD = "controlEnableMaskRecord";

	/**
	 * Constructor
	 * 
	 * @param mdxService
	 *            mdx
	 * @param odxService
	 *            odx
	 */
	public InputOutputControlByIdentifierImpl(Service mdxService,
			OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3-
	 * returns servicelet result
	 * 
	 */
	@Override
	public TransactionResult<InputOutputControlByIdentifierResponse> request(
			Did dataIdentifier,
			IoControlParameter subfunction,
			ByteCollection controlOptionRecord,
			ByteCollection controlEnableMaskRecord) throws DiagnosticServerException, VciDeviceException {
		// Copies the caller's option record so that inserting the control parameter does not
		// change it; for a record of 0x10 0x20 and a parameter numbered 3, the copy becomes 0x03
		// 0x10 0x20.
		ByteCollection controlOptionRecordData = ByteCollection
				.createCopy(controlOptionRecord.toArray());
		controlOptionRecordData.insert(subfunction.getNumber(), 0);
		// Delegates with the Did's number; the enable mask is passed on unchanged.
		return request(dataIdentifier.getNumber(), controlOptionRecordData,
				controlEnableMaskRecord);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3-
	 * returns servicelet result
	 * 
	 */
	@Override
	public TransactionResult<InputOutputControlByIdentifierResponse> request(
			final Integer dataIdentifier,
			final ByteCollection controlOptionRecord,
			final ByteCollection controlEnableMaskRecord)
			throws DiagnosticServerException, VciDeviceException {

		// These asserts only run with assertions enabled; without that, nulls reach the servicelet
		// unchecked.
		assert dataIdentifier != null;
		assert controlOptionRecord != null;
		assert controlEnableMaskRecord != null;

		InputOutputControlByIdentifierResponse positiveTemplate = new InputOutputControlByIdentifierResponseImpl(
				true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		// The same holder is handed to the servicelet and later logged and returned, so the caller
		// sees what execute put into it.
		TransactionResultImpl<InputOutputControlByIdentifierResponse> results = new TransactionResultImpl<InputOutputControlByIdentifierResponse>(
				positiveTemplate, negativeTemplate);

		// The anonymous servicelet captures the final parameters and builds the request only when
		// getRequestData is called, reading the target address at that point.
		Servicelet requestServicelet = new Servicelet(
				getOdxTransaction(TRANSACTION), results) {
			@Override
			public Request getRequestData() {

				long address = InputOutputControlByIdentifierImpl.this.getServiceFactory().getTargetAddress();
				Request requestData = new RequestDataImpl(address,
						(NumericCodec) UnsignedIntegerCodec.SINGLETON);

				// The data identifier is encoded with a fixed width of two bytes, matching the
				// width given to the ByteCollection below.
				byte[] b = UnsignedIntegerCodec.encode(dataIdentifier, 2);

				requestData.put(DATA_IDENTIFIER, new ByteCollection(b, 2));

				// The option record is stored as given; when it arrives through the other
				// overloads, its first byte is already the control parameter.
				requestData.put(CONTROL_OPTION_RECORD, controlOptionRecord);
				requestData.put(CONTROL_ENABLE_MASK_RECORD,
						controlEnableMaskRecord);

				return requestData;
			}
		};
		execute(requestServicelet);

		logTransactionResults(LOG, results);

		return results;
	}

	@Override
	public TransactionResult<InputOutputControlByIdentifierResponse> request(
			Integer dataIdentifier, 
			Byte IOControlParameter,
			ByteCollection controlOptionRecord,
			ByteCollection controlEnableMaskRecord)
			throws DiagnosticServerException, VciDeviceException {
		
		// Clones the option record before inserting the parameter at index 0, so the caller's
		// collection is left as it was; this overload takes the parameter as a raw Byte rather
		// than an IoControlParameter.
		ByteCollection completeControlRecord = (ByteCollection) controlOptionRecord.clone();
		completeControlRecord.insert(IOControlParameter,0);
		return request(dataIdentifier,completeControlRecord,controlEnableMaskRecord);
	}
	

}
