/*
 * Sends a security access request to the diagnostic target and returns the collected outcome. A
 * positive template that reads the reply as raw bytes named "SecuritySeed" and a negative template
 * are wrapped in one TransactionResultImpl. An anonymous Servicelet bound to the
 * "security-access-request" ODX transaction builds the request data when asked. That data holds
 * the target address, the populateSprData fields, the sub-function number and the caller's bytes.
 * After execute runs the servicelet, the same result object it was given is returned.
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityAccessImpl extends ISO14229ServiceImpl implements SecurityAccess {

    private static final Logger LOG = LoggerFactory.getLogger(SecurityAccessImpl.class);
    /**
     * ODX transaction key that getOdxTransaction resolves when the request servicelet is built.
     */
    private static final String SECURITY_ACCESS_REQUEST = "security-access-request";

    public SecurityAccessImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(
            final SubfunctionParameter subFunction,
            final ByteCollection securityAccessOrKey) throws DiagnosticServerException, VciDeviceException {
        assert subFunction != null;
        assert securityAccessOrKey != null;
        if(LOG.isDebugEnabled()) LOG.debug("request(subFunction={}) - start", subFunction.getName());
        assert subFunction != null;
        assert securityAccessOrKey != null;

        // The positive reply is decoded as raw bytes under the name "SecuritySeed", using the
        // unsigned integer codec.
        SimpleDataResponseImpl<ByteCollection> templateResponse = SimpleDataResponseImpl.createRawResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON,
                "SecuritySeed");
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The same result object is handed to the servicelet and returned to the caller, so the
        // responses recorded during execute are what the caller sees.
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<>(templateResponse,
                negativeTemplate);

        // The request is not built here. getRequestData runs when the servicelet executes, and it
        // reads the final parameters captured from request.
        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(SECURITY_ACCESS_REQUEST),
                results
        ) {
            @Override
            public Request getRequestData() throws DiagnosticServerException {

                // The target address is read from the service factory each time request data is
                // built, not once when request is called.
                Long address = SecurityAccessImpl.this.getServiceFactory().getTargetAddress();
                final Request r = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // populateSprData fills its fields before the two security access fields are
                // added.
                SecurityAccessImpl.this.populateSprData(r);
                // The sub-function number goes into the "SecurityAccessType" field and the
                // caller's bytes into "SecurityAccessOrKey".
                r.put("SecurityAccessType", new ByteCollection(subFunction.getNumber(), 1));
                r.put("SecurityAccessOrKey", securityAccessOrKey);
                return r;
            }
        };
        // execute drives the servicelet, which calls getRequestData and records responses into
        // results.
        execute(requestServicelet);
        return results;
    }
}
