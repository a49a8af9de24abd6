/*
 * Queries three kinds of state from the target ECU: diagnostic, input integrity and operational.
 * Each is its own physically addressed request with nothing beyond the header. The three public
 * methods follow the same sequence: build a positive template for a one-byte response code and a
 * negative template, wrap them in a new result object, and bind an anonymous servicelet to the ODX
 * transaction named by one of the public constants. Each then executes that servicelet and logs
 * the result. Only the transaction name and the header constant differ between the methods, and
 * the class declares no instance fields of its own.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.DiagnosticState;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticStateImpl extends ISOServiceImpl implements DiagnosticState {

    /**
     * Public ODX transaction names, one per query; the input-integrity name is the one used by
     * requestInputIntegrity, whose method name leaves out the word State.
     */
    public static final String TRANSACTION_DIAGNOSTIC_STATE = "requestDiagnosticState";
    public static final String TRANSACTION_INPUT_INTEGRITY_STATE = "requestInputIntegrityState";
    public static final String TRANSACTION_OPERATIONAL_STATE = "requestOperationalState";

    private static final Logger LOG = LoggerFactory.getLogger(DiagnosticStateImpl.class);

    //
    // Constructors
    // 

    /**
     * Constructor.
     *
     * @param mdxService MDX service definition.
     * @param odxService ODX service definition.
     */
    public DiagnosticStateImpl(final Service mdxService, final OdxService odxService) {
        super(mdxService, odxService);
    }

    //
    // Public methods
    //

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestDiagnosticState() throws VciDeviceException, DiagnosticServerException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestDiagnosticState() - start");
        }

        // Built anew on every call, so a result from one query is never reused by a later one.
        final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
                .createNumericResponseImpl(false, UnsignedIntegerCodec.SINGLETON,
                        "response-code", Byte.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
                positiveTemplate, negativeTemplate);

        // Bound to TRANSACTION_DIAGNOSTIC_STATE; the other two methods differ from this one only
        // in this name and in the header constant.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_DIAGNOSTIC_STATE), results) {

            @Override
            public Request getRequestData() {

                // Request data map
                long ecuAddress = getServiceFactory().getTargetAddress();
                long testerAddress = getPhysicalTesterAddress();
                // No put calls follow, so the request carries only what this constructor sets:
                // physical addressing, the target address (as int and as long), the tester address
                // and 0x10.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0x10, ecuAddress, UnsignedIntegerCodec.SINGLETON);
                return requestData;
            }
        };

        // If execute throws VciDeviceException or DiagnosticServerException, the logging and
        // return below are skipped and the caller gets the exception instead of a result.
        execute(requestServicelet);

        logTransactionResults(LOG, results);

        // The same object the servicelet was given, holding whatever execute recorded.
        return results;
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestInputIntegrity() throws VciDeviceException, DiagnosticServerException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestInputIntegrity() - start");
        }

        final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
                .createNumericResponseImpl(false, UnsignedIntegerCodec.SINGLETON,
                        "response-code", Byte.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
                positiveTemplate, negativeTemplate);

        // Bound to the input-integrity transaction name; the rest of the setup matches
        // requestDiagnosticState.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_INPUT_INTEGRITY_STATE), results) {

            @Override
            public Request getRequestData() {

                // Request data map
                long ecuAddress = getServiceFactory().getTargetAddress();
                long testerAddress = getPhysicalTesterAddress();
                // As with the diagnostic state query, no parameters are added; only the 0xB2
                // constant distinguishes this header.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0xB2, ecuAddress, UnsignedIntegerCodec.SINGLETON);
                return requestData;
            }
        };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestOperationalState() throws VciDeviceException, DiagnosticServerException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestOperationalState() - start");
        }

        final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
                .createNumericResponseImpl(false, UnsignedIntegerCodec.SINGLETON,
                        "response-code", Byte.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
                positiveTemplate, negativeTemplate);

        // Bound to the operational-state transaction name; the setup is otherwise the same as in
        // the two methods above.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_OPERATIONAL_STATE), results) {

            @Override
            public Request getRequestData() {

                // Request data map
                long ecuAddress = getServiceFactory().getTargetAddress();
                long testerAddress = getPhysicalTesterAddress();
                // A header-only request again, marked by the 0x20 constant.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0x20, ecuAddress, UnsignedIntegerCodec.SINGLETON);
                return requestData;
            }
        };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        // Returns the result object passed to the servicelet, as the other two queries do.
        return results;
    }
}
