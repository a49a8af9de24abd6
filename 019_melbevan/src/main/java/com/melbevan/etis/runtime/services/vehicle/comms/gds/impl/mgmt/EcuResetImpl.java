/*
 * Performs an ECU reset transaction with a one-byte reset type and returns the untyped outcome.
 * request pairs a plain ResponseData positive template with the base class's negative template in
 * one TransactionResultImpl. An anonymous Servicelet for the "ecu-reset" ODX transaction builds
 * the request from the mode's number. After execute, the same result object is logged and
 * returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.EcuReset;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcuResetImpl extends GDSServiceImpl implements EcuReset {

    private static final Logger LOG = LoggerFactory.getLogger(EcuResetImpl.class);

    private static final String TRANSACTION_ID = "ecu-reset";

    /**
     * Key of the single request field that carries the reset type.
     */
    private static final String RESET_MODE = "resetMode";

    public EcuResetImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<Response> request(final SubfunctionParameter mode) throws DiagnosticServerException,
            VciDeviceException, DataDecodingException {

        // The guard avoids the string concatenation when debug is off; a null mode prints as
        // "null" here without failing.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(mode =" + mode + ") - start");
        }

        // No named fields are declared on this template, so the caller gets a generic Response
        // rather than a SimpleDataResponse.
        ResponseData positiveTemplate = new ResponseData(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl results = new TransactionResultImpl<Response>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {

            @Override
            public Request getRequestData() {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }

                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // mode.getNumber() is evaluated only here, so a null mode gets past the log above
                // and fails with NullPointerException when the request is built. Example: mode
                // number 0x01 gives resetMode=[01].
                ByteCollection resetType = new ByteCollection(mode.getNumber(), 1);
                requestData.put(RESET_MODE, resetType);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };
        // Logging follows execute so it shows the recorded outcome.
        execute(requestServicelet);
        logTransactionResults(LOG, results);

        return results;
    }
}
