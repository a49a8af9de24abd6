/*
 * Sends a numbered diagnostic command, followed by caller-supplied option bytes, to the target ECU
 * as one physically addressed request, and returns a one-byte response code or a negative
 * response. The Cmd overload only logs and forwards the command's number to the Integer overload,
 * which does all the work. That overload builds the response templates and a result object, binds
 * an anonymous servicelet to the diagnostic-command ODX transaction, runs it with execute and logs
 * the outcome. The servicelet encodes the command into a two-byte field and adds the options
 * unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.mgmt;

import com.melbevan.etis.runtime.mdx.Cmd;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt.DiagnosticCommand;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticCommandImpl extends ISOServiceImpl implements DiagnosticCommand {

    private static final Logger LOG            = LoggerFactory.getLogger(DiagnosticCommandImpl.class);
    /**
     * Same text as DIAGNOSTIC_COMMAND but a different role: this one selects the ODX transaction,
     * and the other names the request parameter holding the encoded command.
     */
    private static final String TRANSACTION_ID = "diagnostic-command";

    private static final String DIAGNOSTIC_COMMAND = "diagnostic-command";

    /**
     * Request parameter key under which the caller's option bytes are placed.
     */
    private static final String OPTIONS ="options";

    public DiagnosticCommandImpl(final Service mdxService, final OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(Cmd command,ByteCollection options)
        throws VciDeviceException, DiagnosticServerException
    {
        assert (command != null);
        assert (options != null);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("\nrequest(Cmd=" + command.getName() + "," + options + ") - start");
        }

        // Delegates with the Cmd's number, so both overloads build identical requests for the same
        // number and options.
        return this.request(command.getNumber(), options);
    }

    public TransactionResult<SimpleDataResponse<Byte>> request(Integer command,ByteCollection options)
        throws VciDeviceException, DiagnosticServerException
    {
        assert (command != null);
        assert (options != null);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("\nrequest(" + command + "," + options + ") - start");
        }

        // Fresh templates and a fresh result object are made on every call, so no two requests
        // share a result.
        final SimpleDataResponse<Byte> positiveTemplate = ISOSimpleDataResponseImpl
            .createNumericResponseImpl(false, UnsignedIntegerCodec.SINGLETON,
                "response-code", Byte.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(
            positiveTemplate, negativeTemplate);

        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {

            // The throws clause lets a DataEncodingException from encoding the command leave the
            // servicelet as that exception.
            @Override
            public Request getRequestData() throws DataEncodingException {

                // Request data map
                long ecuAddress = getServiceFactory().getTargetAddress();
                long testerAddress = getPhysicalTesterAddress();
                // The header carries physical addressing, the target and tester addresses, and the
                // 0xB1 constant that sets this service apart from the others in this document.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0xB1, ecuAddress,UnsignedIntegerCodec.SINGLETON);
                // The Integer is widened to a Long and encoded by the unsigned codec at a width of
                // 2, so a command of 258 becomes a two-byte field.
                requestData.put(DIAGNOSTIC_COMMAND,UnsignedIntegerCodec.SINGLETON.encode(new Long(command),2));

                // Options go in as given; no length rule applies here, unlike the fixed five-byte
                // check in WriteMemoryBlockImpl.
                requestData.put(OPTIONS,options);
                return requestData;
            }
        };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        // The returned object is the one passed to the servicelet, so it reflects whatever execute
        // recorded.
        return results;
    }
}
