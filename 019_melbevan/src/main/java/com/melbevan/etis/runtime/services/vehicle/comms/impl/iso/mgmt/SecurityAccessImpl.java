/*
 * Sends the two security-access exchanges to the current target ECU: one asking for a seed and one
 * submitting a key. Both methods follow the same path. They build a positive template and a
 * negative template and wrap them in a result object. They then create an anonymous Servicelet
 * bound to a named ODX transaction, whose getRequestData builds the physically addressed request.
 * Finally they run it through the inherited execute, then log and return that same result object.
 * The seed comes back in a SecurityResponse under its "seed-code" entry.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.SecurityResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for SecurityAccess.
 */
public class SecurityAccessImpl extends ISOServiceImpl implements SecurityAccess {
    /**
     * These are the names passed to getOdxTransaction by requestSeed and submitSecurityKey
     * respectively.
     */
    public static final String TRANSACTION_GET_SEED_REQUEST = "requestSeed";
    public static final String TRANSACTION_SUBMIT_SECURITY_KEY = "submitSecurityKey";

    /**
     * Request-data key under which submitSecurityKey places the caller's key bytes.
     */
    private static final String SECURITY_KEY = "security-key";

    private static final Logger LOG = LoggerFactory.getLogger(SecurityAccessImpl.class);

    /**
     * Creates a security access.
     *
     * @param mdxService Top-level service.
     * @param odxService Nested service for this service group.
     */
    public SecurityAccessImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SecurityResponse> requestSeed() throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestSeed - start");
        }

        // The positive template is a positive SecurityResponseImpl with the unsigned address
        // codec, and its newInstance copies both settings, so every response made from it keeps
        // them.
        SecurityResponse positiveTemplate = new SecurityResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SecurityResponse> results = new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        // The same results object is handed to the servicelet and later returned, so whatever
        // execute records through the servicelet is what the caller receives.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_GET_SEED_REQUEST), results) {
            @Override
            public Request getRequestData() {
                // Addresses are read when getRequestData runs, not when the servicelet is built.
                // The target and tester addresses are narrowed to int for the header fields, while
                // the target is also passed whole as a long.
                long ecuAddress = SecurityAccessImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = SecurityAccessImpl.this.getPhysicalTesterAddress();
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED,
                        (int) ecuAddress, (int) testerAddress, (byte) 0x27, ecuAddress,
                        UnsignedIntegerCodec.SINGLETON);
                return requestData;
            }

        };

        this.execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    @Override
    public TransactionResult<SecurityResponse> submitSecurityKey(ByteCollection securityKey) throws VciDeviceException,
        DiagnosticServerException {
        // Assertions run only when enabled with -ea; otherwise a null key reaches the request data
        // unchecked.
        assert (securityKey != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nsubmitSecurityKey - start");
        }

        SecurityResponse positiveTemplate = new SecurityResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SecurityResponse> results = new TransactionResultImpl<>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_SUBMIT_SECURITY_KEY), results) {
            @Override
            public Request getRequestData() {
                long ecuAddress = SecurityAccessImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = SecurityAccessImpl.this.getPhysicalTesterAddress();
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED,
                        (int) ecuAddress, (int) testerAddress, (byte) 0x27, ecuAddress,
                        UnsignedIntegerCodec.SINGLETON);
                // The key is captured from the enclosing call and added on top of the same header
                // fields requestSeed uses. This entry and the transaction name are the only
                // differences between the two requests.
                requestData.put(SECURITY_KEY, securityKey);
                return requestData;
            }

        };

        this.execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

}
