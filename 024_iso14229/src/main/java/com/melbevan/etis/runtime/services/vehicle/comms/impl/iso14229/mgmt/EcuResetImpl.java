/*
 * Sends a reset request for a given subfunction and returns the transaction result. The request
 * method builds a numeric response that expects a "power-down-time" Byte and a negative-response
 * template, and wraps both in one results object. It then runs an anonymous servicelet bound to
 * the "reset-server" ODX transaction, which builds the request data. The request data holds the
 * target address, the base class's subfunction data and a one-byte reset type. The same results
 * object is logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.EcuReset;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for EcuReset.
 */
public class EcuResetImpl extends ISO14229ServiceImpl implements EcuReset {

    /**
     * Class LOG for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(EcuResetImpl.class);

    /**
     * ODX transaction name.
     */
    private static final String RESET_SERVER = "reset-server";

    /**
     * Instantiate the EcuReset instance.
     * <p/> 
     * @param mdxService the MDX service to execute
     * @param odxService the ODX service to process
     */
    public EcuResetImpl(Service mdxService, OdxService odxService) {
        // Both services go to the base class, whose getOdxTransaction, populateSprData and execute
        // the request method uses.
        super(mdxService, odxService);
    }

    /**
     * Execute this EcuReset request
     * <br><br>
     *
     * @param sf MDX reference for the SubfunctionParameter that defines the API operation
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     */
    public TransactionResult<SimpleDataResponse<Byte>> request(final SubfunctionParameter sf)
                                                        throws DiagnosticServerException, VciDeviceException {
        // With assertions disabled, a null sf is not caught here and fails with a
        // NullPointerException where it is first used: the debug log, or getNumber inside
        // getRequestData.
        assert sf != null;

        // The guard skips building the message string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(sf=" + sf.getName() + ") - start");
        }

        // define response
        SimpleDataResponse<Byte> response =
                SimpleDataResponseImpl.createNumericResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                        "power-down-time", Byte.class);
        // define negative response
        NegativeResponse negativeResponseCodes = createNegativeResponseTemplate();

        // create results object
        TransactionResultImpl<SimpleDataResponse<Byte>> results =
                new TransactionResultImpl<SimpleDataResponse<Byte>>(response, negativeResponseCodes);

        // The anonymous class captures the final sf, so it reads the subfunction when the request
        // data is built rather than now.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(RESET_SERVER), results) {
            
            @Override
            public Request getRequestData() throws OdxFieldException {
                    // The address is fetched at build time from the service factory, not cached on
                    // this object.
                    long address = EcuResetImpl.this.getServiceFactory().getTargetAddress();
                    Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

                    // The base class adds its subfunction-related fields to the request before the
                    // reset type is put.
                    EcuResetImpl.this.populateSprData(requestData);
                    
                    // The reset type is a one-byte field; a subfunction number of 1 becomes the
                    // single byte 0x01.
                    ByteCollection resetType = new ByteCollection(sf.getNumber(), 1);
                    // This key must match the field name in the "reset-server" transaction, just
                    // as "power-down-time" must match on the response side.
                    requestData.put("ResetType", resetType);
                    
                    return requestData;
            }
        };
        // execute runs the servicelet against the results object created above, so that is the
        // object logged and returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
