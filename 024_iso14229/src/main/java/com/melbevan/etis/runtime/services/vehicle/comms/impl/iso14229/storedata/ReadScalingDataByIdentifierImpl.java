/*
 * Requests the scaling data for one data identifier and then parses each positive reply. The
 * positive template carries the Did. The anonymous servicelet's getRequestData encodes the
 * identifier as a two-byte parameter. After execute, if no negative response came back, each
 * positive response is cast to the implementation type and populated. The results are then logged
 * and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.ReadScalingDataByIdentifierResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadScalingDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadScalingDataByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ReadScalingDataByIdentifier service.
 *
 */
public class ReadScalingDataByIdentifierImpl extends ISO14229ServiceImpl implements ReadScalingDataByIdentifier {

	private static final Logger LOG = LoggerFactory.getLogger(ReadScalingDataByIdentifierImpl.class);

	/**
	 * Transaction name in odx file.
	 */
	public static final String TRANSACTION = "read-scaling-data-by-idenitfier";

	/**
	 * Parameter names used in request creation.
	 */
	public static final String DATA_IDENTIFIER = "dataIdentifier";

	/**
	 * Constructor
	 *
	 * @param mdxService
	 *            mdx
	 * @param odxService
	 *            odx
	 */
	public ReadScalingDataByIdentifierImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/**
	 * Steps: 1- creates servicelet and populates it 2- execute servicelet 3- returns servicelet result
	 *
	 */
	@Override
	public TransactionResult<ReadScalingDataByIdentifierResponse> request(final Did did) throws DiagnosticServerException, VciDeviceException {

		assert did != null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("request(did=" + did.getNumber() + ") - start");
		}

		// Unlike the sibling services, the positive template is built with the Did as well as the
		// codec.
		ReadScalingDataByIdentifierResponse positiveTemplate = new ReadScalingDataByIdentifierResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON, did);

		NegativeResponse negativeTemplate = createNegativeResponseTemplate();

		TransactionResultImpl<ReadScalingDataByIdentifierResponse> results = new TransactionResultImpl<ReadScalingDataByIdentifierResponse>(positiveTemplate, negativeTemplate);

		// The anonymous servicelet captures the Did and builds the request only when
		// getRequestData is called.
		Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION), results) {

			@Override
			public Request getRequestData() {

				long address = ReadScalingDataByIdentifierImpl.this.getServiceFactory().getTargetAddress();

				Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);

				// The int from getNumber is boxed and widened to long before encoding; the
				// two-byte width is applied when the bytes are wrapped on the next line.
				byte[] parameter = UnsignedIntegerCodec.encode(Integer.valueOf(did.getNumber()).longValue());

				ByteCollection dataIdentifier = new ByteCollection(parameter, 2);

				requestData.put(DATA_IDENTIFIER, dataIdentifier);

				return requestData;
			};
		};
		execute(requestServicelet);

		/*
		 * A request may get several positive responses; the raw scaling data of each one is parsed here.
		 */
		if (!results.hasNegativeResponse()) {

			// When any negative response is present, no positive response is populated, even if
			// positive ones also arrived.
			ReadScalingDataByIdentifierResponseImpl r = null;
			Iterator<ReadScalingDataByIdentifierResponse> i = results.getPositiveResponses().iterator();

			while (i.hasNext()) {
				// The cast relies on each positive response being a
				// ReadScalingDataByIdentifierResponseImpl, the type of the template given to the
				// holder.
				r = (ReadScalingDataByIdentifierResponseImpl) i.next();
				// Populating before logging means the logged and returned results already hold the
				// parsed values.
				r.populate();
			}
		}

		logTransactionResults(LOG, results);

		return results;
	}

}
