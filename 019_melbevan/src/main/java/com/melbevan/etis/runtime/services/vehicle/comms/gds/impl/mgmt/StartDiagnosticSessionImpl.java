/*
 * Starts a diagnostic session on the current target by sending the session's number as one byte,
 * and returns the session decoded from the response. request builds a positive template whose
 * diagnosticMode field is decoded through an MdxElementCodec into a Session, and joins it with the
 * base class's negative template in one TransactionResultImpl. An anonymous Servicelet for the
 * "start-diagnostic-session" ODX transaction encodes the request field. The result object is then
 * executed, logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.MdxElementCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.StartDiagnosticSession;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartDiagnosticSessionImpl extends GDSServiceImpl implements StartDiagnosticSession {

    private static final Logger LOG = LoggerFactory.getLogger(StartDiagnosticSessionImpl.class);

    /**
     * Used as the response field name; the request builds the same name from a literal, so both
     * must change together.
     */
    private static final String DIAGNOSTIC_MODE = "diagnosticMode";
    private static final String TRANSACTION_ID = "start-diagnostic-session";

    public StartDiagnosticSessionImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Session>> request(final Session session) throws DiagnosticServerException,
            VciDeviceException, DataDecodingException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(session=" + session + ") - start");
        }
        // The MdxElementCodec is built from Session.class and the factory's MDX resolver, so the
        // diagnosticMode response field decodes to a Session, matching the
        // SimpleDataResponse<Session> return type.
        SimpleDataResponseImpl impl = new SimpleDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                DIAGNOSTIC_MODE, new MdxElementCodec(Session.class,
                        getServiceFactory().getMdxResolver(), UnsignedIntegerCodec.SINGLETON), Session.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<Session>> results = new TransactionResultImpl<SimpleDataResponse<Session>>(impl,
                negativeTemplate);

        // setup the servicelet to handle the request
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {

            @Override
            public Request getRequestData() {
                // The address is read when the callback runs, so it follows the factory's target
                // at that moment.
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                try {
                    // The session number is encoded as an unsigned integer one byte wide; e.g.
                    // number 3 gives [03].
                    ByteCollection diagnosticSessionType =
                            UnsignedIntegerCodec.SINGLETON.encode(new Long(session.getNumber()), 1);
                    // This literal equals DIAGNOSTIC_MODE, which keeps the request field and the
                    // response field under one name.
                    requestData.put("diagnosticMode", diagnosticSessionType);
                } catch (DataEncodingException e) {
                    LOG.error(e.getMessage(), e);
                }

                return requestData;
            }
        };

        // Results are logged after execute so the log holds the decoded outcome.
        execute(requestServicelet);
        logTransactionResults(LOG, results);

        return results;
    }

}
