package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the ISO 14229 DiagnosticSessionControl request and returns the session parameter record as
 * raw bytes.
 */
public class DiagnosticSessionControlImpl extends ISO14229ServiceImpl implements DiagnosticSessionControl {
    /**
     * Class LOG for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DiagnosticSessionControlImpl.class);
    /**
     * ODX transaction name.
     */
    public static final String DIAGNOSTIC_SESSION_CONTROL_KEY = "diagnostic-session-control";
    /**
     * Diagnostic session type field name
     */
    public static final String DIAGNOSTIC_SESSION_TYPE_KEY = "diagnostic-session-type";
    /**
     * session parameter record name
     */
    public static final String SESSION_PARAMETER_RECORD_KEY = "session-parameter-record";
    
    /**
     * Instantiate the DiagnosticSessionControl instance.
     * <p/>
     * @param mdxService the MDX service to execute
     * @param odxService the ODX service to process
     */
    public DiagnosticSessionControlImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Execute this request for Diagnostic Session Control
     * <br><br>
     *
     * @param session MDX session reference holding the code and name.
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final Session session) throws
            VciDeviceException, DiagnosticServerException {

        // Only an assert, so with assertions disabled a null session fails at getName instead.
        assert session != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(session=" + session.getName() + ") - start");
        }

        // Delegates with the session number, so both entry points build the same request.
        return request(session.getNumber());
    }

    /**
     * Execute this request for Diagnostic Session Control.
     * <br><br>
     * @param session the session value being requested
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt
     *                                    .DiagnosticSessionControl#request(short)
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final short session)
                                                throws VciDeviceException, DiagnosticServerException {

        // There is no range check on the short. The value is encoded and then sent as a single
        // byte.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(session=" + session + ") - start");
        }

        // define response
        SimpleDataResponse<ByteCollection> response =
                                    SimpleDataResponseImpl.createRawResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                                                        SESSION_PARAMETER_RECORD_KEY);
        // define negative response
        NegativeResponse negativeResponseCodes = createNegativeResponseTemplate();
            
        // create results object
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results =
                                    new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(response,
                                                        negativeResponseCodes);
        
        // The anonymous servicelet captures session, which is why the parameter is final.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(DIAGNOSTIC_SESSION_CONTROL_KEY), results) {
                
                @Override
                public Request getRequestData() throws OdxFieldException {
                        
                    long address = DiagnosticSessionControlImpl.this.getServiceFactory().getTargetAddress();
                    Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                    // populate the sub function parameters
                    DiagnosticSessionControlImpl.this.populateSprData(requestData);
                            
                    // The session type field is given length 1, so only one byte of the encoded
                    // session value goes into the request.
                    byte [] bytes = UnsignedIntegerCodec.encode(session);
                    ByteCollection diagnosticSessionType = new ByteCollection(bytes, 1);
                    requestData.put(DIAGNOSTIC_SESSION_TYPE_KEY, diagnosticSessionType);
                            
                    return requestData;
                }
            };
        // Results are logged after execution, so the log shows the final outcome.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
