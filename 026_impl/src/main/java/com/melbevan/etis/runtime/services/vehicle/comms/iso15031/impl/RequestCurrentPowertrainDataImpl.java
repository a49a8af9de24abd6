/*
 * Sends a current-powertrain-data request for one to six PIDs and gathers the replies keyed by
 * PID. request first validates the PID array. It then builds a negative-response template and a
 * keyed positive response from the same array, and wraps both in a TransactionResultImpl. Finally
 * it runs a RequestServicelet against the ODX transaction named by ODXSTRD. The servicelet fills
 * the parameter map with a length for each PID and builds the outgoing request, which carries each
 * PID number encoded as unsigned bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestCurrentPowertrainData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.PidKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.PidValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestCurrentPowertrainDataImpl extends ISO15031ServiceImpl implements RequestCurrentPowertrainData {
    /**
     * Transaction name passed to findOdxTransaction in request.
     */
    private static final String ODXSTRD = "RequestCurrentPowertrainData";
    
    /**
     * Messages thrown by validateRequestId; MSGR01A covers both a null array and an empty one.
     */
    private static final String MSGR01A = "Request for PID test data invalid: No PID supplied.";
    private static final String MSGR02A = "Request for PID test data invalid: Too many PID supplied.";
    private static final String MSGR03A = "Request for PID test data invalid: PID is NULL.";
    private static final String MSGR04A = "Request for PID test data invalid: PID is a support not test ID.";
    
    private static final Logger log = LoggerFactory.getLogger(RequestCurrentPowertrainDataImpl.class);

    public RequestCurrentPowertrainDataImpl(final Service mdxService, final OdxService odxService) {
        super(mdxService, odxService);
    }
    
    @Override
    public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupport(Short... pid)
    throws DiagnosticServerException, VciDeviceException {
    	throw new RuntimeException("Service not supported");
    }
    
    @Override
    public TransactionResult<KeyedDataResponse<Did, DidValue>> request(Did... pid)
    throws DiagnosticServerException, VciDeviceException {
	// Validation comes before any response or servicelet is built, so a bad PID list throws
	// DiagnosticServerException before execute is reached.
	validateRequestId(pid);

	NegativeResponse negative = createNegativeResponseTemplate();

	// The key provider is built from the same pid array the servicelet sends, so the response and
	// the request see the same PIDs.
	@SuppressWarnings("unchecked")
	KeyedDataResponse<Did, DidValue> positive = (KeyedDataResponse<Did, DidValue>)
	    new KeyedDataResponseImpl(
		true,
		UnsignedIntegerCodec.SINGLETON,
		new PidKeyProvider(pid),
		new PidValueProvider()
		);

	TransactionResultImpl<KeyedDataResponse<Did, DidValue>> results = new TransactionResultImpl(positive, negative);

	Servicelet service = new RequestServicelet(
	    this, findOdxTransaction(ODXSTRD), results, pid);
	// results was handed to the servicelet, which is how execute reaches it; it is logged and
	// returned only after execute returns.
	execute(service);
	logTransactionResults(log, results);
	return results;
    }

    /**
     * Accepts one to six non-null PIDs, none a multiple of 32. For example 0x0C (12) passes
     * because 12 % 32 = 12, while 0x40 (64) and 0x00 fail with MSGR04A.
     */
    private void validateRequestId(final Did... pid) throws DiagnosticServerException {
        if (pid == null) {
            throw new DiagnosticServerException(MSGR01A);
        } else if (pid.length < 1) {
            throw new DiagnosticServerException(MSGR01A);
        } else if (pid.length > 6) {
            throw new DiagnosticServerException(MSGR02A);
        }

        for (int i = 0; i < pid.length; i++) {
            if (pid[i] == null) {
                throw new DiagnosticServerException(MSGR03A);
            } 
            
            // PIDs that are multiples of 0x20 (decimal 32) are support
            // requests, not test requests.
            int r = pid[i].getNumber();
            if ((r % 32) == 0) {
                throw new DiagnosticServerException(MSGR04A);
            }
        }
    }
    
   /**
    * Holds the caller's Did array as given and supplies both the ODX parameter map and the request
    * bytes for one transaction.
    */
   private final class RequestServicelet extends Servicelet {
		
	private final Did[] dids;
	
	RequestServicelet(
	    final ActiveServiceImpl service, final OdxTransaction odxTransaction,
	    final TransactionResultImpl<?> result, final Did[] dids
	    ) {
	    super(service, odxTransaction, result);
	    this.dids = dids;
	}
	
	@Override
	public void populate(final DataMap params) {
	    for (Did did: dids) {
		// The fallback of Integer.MAX_VALUE bits is used when the Did reports no positive byte
		// size; a byte size of 2, for example, gives DataLength(2, BYTE) instead.
		DataLength length = new DataLength(Integer.MAX_VALUE, LengthUnit.BIT);
		if (did.getByteSize() > 0) {
		    length = new DataLength((int) did.getByteSize(), LengthUnit.BYTE);
		}
		
		String hex = Transform.toHexByte(did.getNumber());
		// Each PID gets its own key built from its number in hex, so lengths for different PIDs do
		// not overwrite one another.
		params.put("pidLength." + hex, length);
		
		// The same "8" is written on every pass, so the map ends with one dataItemLength whatever
		// the PID count.
		params.put("dataItemLength", "8");
	    }
	}
	
	@Override
	public Request getRequestData() {
	    // The target address comes from the enclosing service's factory, so each request goes to
	    // the node that service is bound to.
	    final long address =
		RequestCurrentPowertrainDataImpl.this.getServiceFactory().getTargetAddress();
	    Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

	    ArrayList<ByteCollection> didAddrs;
	    didAddrs = new ArrayList<ByteCollection>(dids.length);
	    for (Did did: dids) {
		didAddrs.add(ByteCollection.createWrap(UnsignedIntegerCodec.encode(did.getNumber())));
	    }
	    
	    // All PIDs travel under the single "pid" key as one list, in the order they were passed to
	    // request.
	    requestData.put("pid", didAddrs);
	    return requestData;
	}
    }
}
