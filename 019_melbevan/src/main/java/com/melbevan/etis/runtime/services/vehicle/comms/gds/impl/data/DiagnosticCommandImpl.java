/*
 * Sends a diagnostic command made of a numeric common id and parameter bytes, and returns the
 * positive or negative response. The two Cmd overloads take the id from the Cmd's number and feed
 * the Integer overload. That overload sets up response templates and an anonymous Servicelet that
 * builds the request, runs it through execute and logs the result. The request's target address
 * comes from the service factory, so the service must already be attached to one.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Cmd;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DiagnosticCommand;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.uploaddownload.TransferDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Concrete implementation of the
 * {@link com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DiagnosticCommand}
 * interface.
 * <p/>
 */
public class DiagnosticCommandImpl extends GDSServiceImpl implements
        DiagnosticCommand {

    private static final Logger LOG = LoggerFactory
            .getLogger(DiagnosticCommandImpl.class);

    /**
     * Name of the ODX transaction fetched for each request; the request fields are filled under
     * the two keys below.
     */
    private static final String TRANSACTION_ID = "diagnostic-command";

    // request fields
    private static final String COMMAND_COMMON_ID = "commandCommonId";
    private static final String COMMAND_PARAMETER = "commandParameter";

    /**
     * Constructor method for DiagnosticCommandImpl
     *
     * @param mdxService instance of the service mapped from the
     *            MDX file
     * @param odxService instance of the service mapped from the ODX file
     */
    public DiagnosticCommandImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<Response> request(
            Cmd commandCommonIdentifier,
            SubFieldContainerValue<Cmd> commandParameter)
            throws DiagnosticServerException, VciDeviceException {

        // These asserts run only with -ea; without them a null Cmd fails with NullPointerException
        // at getNumber.
        assert commandCommonIdentifier != null;
        assert commandParameter != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(Cmd=" + commandCommonIdentifier.getName()
                    + "," + commandParameter + ")" + " - start");
        }

        // The sub-field value is reduced to its encoded bytes here, so both Cmd overloads end in
        // the same Integer path.
        return request(Integer.valueOf(commandCommonIdentifier.getNumber()),
                commandParameter.getEncodedValue());
    }

    @Override
    public TransactionResult<Response> request(
            Cmd commandCommonIdentifier,
            ByteCollection commandParameter)
            throws DiagnosticServerException, VciDeviceException {

        assert commandCommonIdentifier != null;
        assert commandParameter != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(Cmd=" + commandCommonIdentifier.getName()
                    + "," + commandParameter + ")" + " - start");
        }

        return request(Integer.valueOf(commandCommonIdentifier.getNumber()), commandParameter);
    }

    @Override
    public TransactionResult<Response> request(final Integer commandCommonIdentifier,
            final ByteCollection commandParameter)
            throws DiagnosticServerException, VciDeviceException {

        // With assertions off, a null id is not caught here; the first dereference is intValue
        // inside getRequestData.
        assert commandCommonIdentifier != null;
        assert commandParameter != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + commandCommonIdentifier + ","
                    + commandParameter + ")" + " - start");
        }

        // set up positive and negative response templates
        TransferDataResponse positiveTemplate = new TransferDataResponseImpl(
                true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
        // Success is matched against a TransferDataResponseImpl shape, and failure against
        // GDSServiceImpl's template with a single-byte error code.
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<Response> results = new TransactionResultImpl<Response>(
                (Response) positiveTemplate, negativeTemplate);

        // getRequestData is a callback rather than code run here. The target address and field
        // encoding are therefore evaluated whenever the servicelet asks for the request, not when
        // it is constructed.
        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(TRANSACTION_ID), results) {
            @Override
            public Request getRequestData() throws DataEncodingException {
                long address = DiagnosticCommandImpl.this.getServiceFactory().getTargetAddress();
                // A new Request is built on every callback with the factory's target address. The
                // id is then taken through intValue into a Long and encoded by
                // UnsignedIntegerCodec with a size argument of 2, and the parameter bytes are put
                // in unchanged.
                Request requestData = new RequestDataImpl(address,
                        (NumericCodec) UnsignedIntegerCodec.SINGLETON);

                // write the common ID to the encoded data
                requestData
                        .put(COMMAND_COMMON_ID, UnsignedIntegerCodec.SINGLETON
                                .encode(Long.valueOf(commandCommonIdentifier.intValue()), 2));

                // write the parameter data to the encoded data
                requestData.put(COMMAND_PARAMETER, commandParameter);

                return requestData;
            }
        };

        // The servicelet was given the results object, so the outcome of execute, positive or
        // negative, ends up in results.
        execute(requestServicelet);

        logTransactionResults(LOG, results);

        // The object that was just logged is returned; callers inspect it for the positive or
        // negative outcome.
        return results;
    }

}
