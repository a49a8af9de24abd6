/*
 * Sends a communication control request built from a control type and a communication type, and
 * returns its transaction result. The request method builds positive and negative response
 * templates and wraps them in one result object. It then runs an anonymous Servicelet bound to the
 * ODX transaction found under a fixed id, and that servicelet assembles the request fields
 * addressed to the target. After execute, the same result object the servicelet was given is
 * logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.control;

import com.melbevan.etis.runtime.mdx.Service;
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.CommunicationControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.CommunicationType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.control.ControlType;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-level implementation of the {@link CommunicationControl} service.
 *
 */
public class CommunicationControlImpl extends ISO14229ServiceImpl implements CommunicationControl {

    private static final Logger LOG = LoggerFactory
            .getLogger(CommunicationControlImpl.class);

    /**
     * The odx transaction id.
     */
    private static final String TRANSACTION_ID = "Communiation-Control";

    /** The name of the control type field in the odx transaction. */
    public static final String CONTROL_TYPE = "control-type";

    /** The name of the communication type field in the odx transaction. */
    public static final String COMMUNICATION_TYPE = "communication-type";

    /**
     * Constructor.
     *
     * @param mdxService
     *            the MDX service
     * @param odxService
     *            the ODX service
     */
    public CommunicationControlImpl(Service mdxService,
            OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(
            final ControlType controlType,
            final CommunicationType communicationType)
            throws DiagnosticServerException, VciDeviceException {

        // These checks run only when assertions are enabled; without them, a null type is only
        // caught when getCode is called while the request data is built.
        assert controlType != null;
        assert communicationType != null;

        // The guard skips building the concatenated message when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(ControlType=" + controlType
                    + ",CommunicationType=" + communicationType + ") - start");
        }

        // The positive template decodes the reply with the shared unsigned integer codec, keyed on
        // the control-type field and typed as Byte.
        SimpleDataResponseImpl<Byte> sprTemplate = (SimpleDataResponseImpl<Byte>) SimpleDataResponseImpl
                .createNumericResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                        CONTROL_TYPE, Byte.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
                sprTemplate, negativeTemplate);

        // TRANSACTION_ID must match the id of the ODX transaction exactly, since the lookup is by
        // that string.
        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(TRANSACTION_ID), results) {

            // This method runs during execute, not at construction, so controlType and
            // communicationType are read from the enclosing parameters only at that point; they
            // must be final to be captured here.
            @Override
            public Request getRequestData() throws OdxFieldException {
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address,
                        (NumericCodec) UnsignedIntegerCodec.SINGLETON);
                populateSprData(requestData);

                // Each code is wrapped in a ByteCollection with a length argument of 1, stored
                // under the field names CONTROL_TYPE and COMMUNICATION_TYPE.
                requestData.put(CONTROL_TYPE,
                        new ByteCollection(controlType.getCode(), 1));
                requestData.put(COMMUNICATION_TYPE, new ByteCollection(
                        communicationType.getCode(), 1));

                return requestData;
            }
        };

        // results was handed to the servicelet above, so whatever execute records for it is what
        // gets logged and returned below.
        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }
}
