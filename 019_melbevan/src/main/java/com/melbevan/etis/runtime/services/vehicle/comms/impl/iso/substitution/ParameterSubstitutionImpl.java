/*
 * Sends the requests that start and end a parameter substitution at a numbered location on the
 * target ECU, using the ISO service base class. Both methods follow one pattern: build positive
 * and negative templates, collect replies in a TransactionResultImpl, and let execute() run an
 * anonymous Servicelet tied to a named ODX transaction. That servicelet's getRequestData() builds
 * a physically addressed request from the tester to the target address. The start request carries
 * the location and the value, while the end request carries only the location. Replies are logged
 * and returned as they are.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitution;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitutionResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstitutionImpl extends ISOServiceImpl implements ParameterSubstitution {

    /**
     * ODX transaction names passed to getOdxTransaction(); the start method uses the first and the
     * end method the second.
     */
    public final static String REQUEST_SUBSTITUTION_TRANSACTION ="requestSubstitution";
    public final static String REQUEST_SUBSTITUTION_END_TRANSACTION ="requestSubstitutionEnd";

    private static final Logger LOG = LoggerFactory.getLogger(ParameterSubstitutionImpl.class);

    public ParameterSubstitutionImpl(Service mdxService,
            OdxService odxService) {
        super(mdxService, odxService);
    }


    /**
     * Returns all replies to the start request; positive ones are ParameterSubstutionResponseImpl
     * objects that decode location and value back from their fields.
     */
    @Override
    public TransactionResult<ParameterSubstitutionResponse>  requestSubstitution(final Short location, final Integer
            value)
            throws VciDeviceException, DiagnosticServerException {

        // Checked only with assertions enabled; otherwise a null argument fails in
        // getRequestData() when it is unboxed.
        assert location!=null;
        assert value!=null;

        if( LOG.isDebugEnabled() ) {
            StringBuilder sb = new StringBuilder();
            sb.append("\nrequestSubstitution(");
            sb.append(location);
            sb.append(",");
            sb.append(value);
            sb.append(") - start");
            LOG.debug(sb.toString());
        }


        final ParameterSubstitutionResponse positiveTemplate = new ParameterSubstutionResponseImpl
                (true, UnsignedIntegerCodec.SINGLETON);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<ParameterSubstitutionResponse> results =
                new TransactionResultImpl<ParameterSubstitutionResponse>(positiveTemplate, negativeTemplate);


        Servicelet requestServicelet = new Servicelet(getOdxTransaction(REQUEST_SUBSTITUTION_TRANSACTION), results) {

            @Override
            public Request getRequestData() {
                long ecuAddress = ParameterSubstitutionImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = ParameterSubstitutionImpl.this.getPhysicalTesterAddress();

                // The ECU and tester addresses are narrowed to int for the header while the full
                // ECU address is also passed as a long; requestSubstitutionEnd builds the same
                // header with the same 0x30 value.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0x30, ecuAddress, UnsignedIntegerCodec.SINGLETON);
                // For location 5, shortValue() gives 5, which is encoded as an unsigned integer
                // and wrapped with 1 as the ByteCollection's second argument.
                byte[] parameter = UnsignedIntegerCodec.encode(location.shortValue());
                ByteCollection locationRef = new ByteCollection(parameter, 1);
                requestData.put("substitution-location", locationRef);

                // Unlike the location, the value is encoded with an explicit second argument of 2:
                // for 300, the long 300 is encoded with 2 and wrapped with 2 as well.
                parameter = UnsignedIntegerCodec.encode(value.longValue(),2);
                ByteCollection data = new ByteCollection(parameter, 2);
                requestData.put("substitution-value", data);
                return requestData;
            }
        };
        execute(requestServicelet);
        logTransactionResults(LOG,results);
        return results;
    }

    /**
     * Ends the substitution at the given location and returns all replies.
     */
    @Override
    public TransactionResult<ISOResponse> requestSubstitutionEnd(final Short location)
            throws VciDeviceException,
                    DiagnosticServerException {

        assert location!=null;

        if( LOG.isDebugEnabled() ) {
            StringBuilder sb = new StringBuilder();
            sb.append("\nrequestSubstitutionEnd(");
            sb.append(location);
            sb.append(") - start");
            LOG.debug(sb.toString());
        }


        // The positive template is a plain ISOResponseData, so these replies offer no location or
        // value getters.
        final ISOResponse positiveTemplate = new ISOResponseData(true, UnsignedIntegerCodec.SINGLETON);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<ISOResponse> results = new TransactionResultImpl<ISOResponse>(positiveTemplate,
                negativeTemplate);


        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(REQUEST_SUBSTITUTION_END_TRANSACTION),
                results) {

            @Override
            public Request getRequestData() {
                long ecuAddress = ParameterSubstitutionImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = ParameterSubstitutionImpl.this.getPhysicalTesterAddress();

                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0x30, ecuAddress, UnsignedIntegerCodec.SINGLETON);

                // The location is encoded exactly as in requestSubstitution, so the start and end
                // requests name the same location.
                byte[] parameter = UnsignedIntegerCodec.encode(location.shortValue());
                ByteCollection substitutionLocationRef = new ByteCollection(parameter, 1);

                requestData.put("substitution-location", substitutionLocationRef);
                return requestData;
            }
        };
        // The same results object filled by execute() is logged and then returned to the caller.
        execute(requestServicelet);
        logTransactionResults(LOG,results);
        return results;
    }

}
