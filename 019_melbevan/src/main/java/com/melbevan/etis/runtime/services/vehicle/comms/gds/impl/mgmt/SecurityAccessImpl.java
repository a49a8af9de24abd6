/*
 * Sends a security-access transaction made of one access-mode byte and a caller-supplied key, and
 * returns the response's accessKey data as raw bytes. The SubfunctionParameter overload only
 * unwraps the parameter's number and delegates to the Byte overload. The Byte overload sets up a
 * raw positive template and the base class's negative template in one TransactionResultImpl. It
 * then runs an anonymous Servicelet for the "security-access" ODX transaction, whose
 * getRequestData adds the mode and key fields. The result object is returned straight after
 * execute, with no result logging.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityAccessImpl extends GDSServiceImpl implements SecurityAccess {
    
    private static final Logger LOG = LoggerFactory.getLogger(SecurityAccessImpl.class);
    
    private static final String TRANSACTION_ID = "security-access";
    /**
     * ACCESS_KEY names both the request field holding the caller's key and the response field in
     * the template.
     */
    private static final String ACCESS_MODE = "accessMode";
    private static final String ACCESS_KEY = "accessKey";


    public SecurityAccessImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final SubfunctionParameter accessMode, final ByteCollection key) throws DiagnosticServerException, VciDeviceException {
        // A null accessMode throws NullPointerException here before any transaction starts.
        return request(accessMode.getNumber(), key);
    }

    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final Byte accessMode, final ByteCollection key) throws DiagnosticServerException, VciDeviceException {

        // Only accessMode is logged; the key bytes never appear in this message.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(accessMode=" + accessMode + ") - start");
        }
        
        SimpleDataResponseImpl<ByteCollection> templateResponse = null;

        // createRawResponseImpl types the template as SimpleDataResponseImpl<ByteCollection>, so
        // the accessKey response value comes back as a ByteCollection.
        templateResponse = SimpleDataResponseImpl.createRawResponseImpl(true, UnsignedIntegerCodec.SINGLETON, ACCESS_KEY);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(templateResponse,
                negativeTemplate);

        // setup the servicelet to handle the request
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(
                TRANSACTION_ID), results) {

            @Override
            public Request getRequestData() throws DiagnosticServerException {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = getServiceFactory().getTargetAddress();

                Request r = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // The mode is built with size argument 1, while the key is put unchanged by this
                // code, so its length is whatever the caller built. Example: mode 0x01 with a
                // four-byte key gives accessMode=[01] and accessKey holding those four bytes.
                r.put(ACCESS_MODE, new ByteCollection(accessMode, 1));
                r.put(ACCESS_KEY, key);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return r;
            }
        };

        // results was handed to the servicelet, so the object returned here is the one the run
        // recorded into.
        execute(requestServicelet);

        return results;
    }

}
