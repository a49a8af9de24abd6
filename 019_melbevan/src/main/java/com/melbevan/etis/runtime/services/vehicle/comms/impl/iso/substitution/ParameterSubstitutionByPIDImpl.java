/*
 * Sends the two requests that start and end substitution of a PID value on the target ECU, using
 * the ISO service base class. Each public method builds positive and negative reply templates and
 * collects replies in a TransactionResultImpl. It then hands execute() an anonymous Servicelet
 * bound to a named ODX transaction, whose getRequestData() builds a physically addressed request
 * from the tester to the target address. The start request carries the encoded PID number and the
 * raw substitution value, while the end request carries only the PID number. After the start
 * request runs, every positive reply is given the MDX resolver so it can turn its PID reference
 * back into a Did.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.substitution;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitutionByPID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution.ParameterSubstitutionByPIDResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstitutionByPIDImpl extends ISOServiceImpl
                implements  ParameterSubstitutionByPID {

    /**
     * Names of the ODX transactions looked up by getOdxTransaction(); the start method uses the
     * first and the end method the second.
     */
    public final static String REQUEST_SUBSTITUTION_BYPID_TRANSACTION = "requestSubstitutionByPID";
    public final static String REQUEST_SUBSTITUTION_BYPID_END_TRANSACTION = "requestSubstitutionByPIDEnd";

    private static final Logger LOG = LoggerFactory.getLogger(ParameterSubstitutionImpl.class);

    public ParameterSubstitutionByPIDImpl(Service mdxService,
            OdxService odxService) {
        super(mdxService, odxService);
    }


    /**
     * Starts substitution of the given PID with value and returns all positive and negative
     * replies in one TransactionResult; the XPathExpressionException in the signature comes from
     * populating the replies.
     */
    @Override
    public TransactionResult<ParameterSubstitutionByPIDResponse>  requestSubstitutionByPID(final Did pid, final
            ByteCollection value)
            throws VciDeviceException,
                    DiagnosticServerException, XPathExpressionException {

        // These checks run only when assertions are enabled; otherwise a null pid fails later,
        // when its name or number is read.
        assert pid!=null;
        assert value!=null;

        // The guard keeps the message from being built when debug logging is off.
        if( LOG.isDebugEnabled() ) {
            StringBuilder sb = new StringBuilder();
            sb.append("\nrequestSubstitutionByPID(");
            sb.append(pid.getName());
            sb.append(",");
            sb.append(value);
            sb.append(") - start");
            LOG.debug(sb.toString());
        }


        // Positive replies follow this template, which decodes addresses as unsigned integers; the
        // loop below casts positive replies back to this class.
        final ParameterSubstitutionByPIDResponse positiveTemplate = new ParameterSubstitutionByPIDResponseImpl
                (true, UnsignedIntegerCodec.SINGLETON);

        final NegativeResponse negativeTemplate
            = createNegativeResponseTemplate();

        TransactionResultImpl<ParameterSubstitutionByPIDResponse> results =
            new TransactionResultImpl<ParameterSubstitutionByPIDResponse>
            (positiveTemplate, negativeTemplate);


        // The servicelet reads pid and value, captured from the final parameters, only when
        // execute() asks it for the request data.
        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(REQUEST_SUBSTITUTION_BYPID_TRANSACTION),
                results) {
            @Override
            public Request getRequestData() {
                long ecuAddress = ParameterSubstitutionByPIDImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = ParameterSubstitutionByPIDImpl.this.getPhysicalTesterAddress();

                // The ECU and tester addresses are narrowed to int for the header while the ECU
                // address is also passed whole as a long; the end method builds the same header
                // with 0x2F in place of 0xAE.
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0xAE, ecuAddress, UnsignedIntegerCodec.SINGLETON);

                // The PID number is widened to long, encoded as an unsigned integer and wrapped
                // with 2 as the ByteCollection's second argument; requestSubstitutionByPIDEnd
                // encodes the PID the same way.
                byte[] parameter = UnsignedIntegerCodec.encode(Integer.valueOf(pid.getNumber()).longValue());
                ByteCollection pidReference = new ByteCollection(parameter, 2);
                requestData.put("pid-reference", pidReference);
                requestData.put("substitution-value", value);
                return requestData;
            }
        };
        execute(requestServicelet);

        // Populate the responses with decoded data...
        List<ParameterSubstitutionByPIDResponse> response = results.getPositiveResponses();
        Iterator<ParameterSubstitutionByPIDResponse> responseIterator = response.iterator();

        // Each positive reply needs the resolver before a caller reads getPIDReference(), which
        // dereferences it; skipping this step leaves it null.
        while( responseIterator.hasNext() ) {
            ParameterSubstitutionByPIDResponseImpl parameterSubstitutionResponseImpl
                = (ParameterSubstitutionByPIDResponseImpl) responseIterator.next();
            parameterSubstitutionResponseImpl.populate( getServiceFactory().getMdxResolver());
        }

        logTransactionResults(LOG, results);
        return  results;
    }

    /**
     * Ends the substitution for the given PID; positive replies are simple data responses whose
     * pid-reference field is decoded into a DidValue.
     */
    @Override
    public TransactionResult<SimpleDataResponse<DidValue>>  requestSubstitutionByPIDEnd(final Did pid)
            throws VciDeviceException,
                    DiagnosticServerException {

        assert pid!=null;

        if( LOG.isDebugEnabled() ) {
            StringBuilder sb = new StringBuilder();
            sb.append("\nrequestSubstitutionByPIDEnd(");
            sb.append(pid.getName());
            sb.append(") - start");
            LOG.debug(sb.toString());
        }


        // The DidValueCodec is built from pid and decodes the reply's pid-reference field, while
        // addresses use the unsigned integer codec.
        final SimpleDataResponse<DidValue> positiveTemplate = new ISOSimpleDataResponseImpl<DidValue>
                (true, UnsignedIntegerCodec.SINGLETON, "pid-reference", new DidValueCodec(pid), DidValue.class);

        final NegativeResponse negativeTemplate
            = createNegativeResponseTemplate();

        TransactionResultImpl<SimpleDataResponse<DidValue>> results =
            new TransactionResultImpl<SimpleDataResponse<DidValue>>
            (positiveTemplate, negativeTemplate);

        Servicelet requestServicelet = new Servicelet(
                getOdxTransaction(REQUEST_SUBSTITUTION_BYPID_END_TRANSACTION),
                results) {
            @Override
            public void populate(DataMap params) {
                // Intentionally empty: nothing is taken from the data map.
            }
            @Override
            public Request getRequestData() {
                long ecuAddress = ParameterSubstitutionByPIDImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = ParameterSubstitutionByPIDImpl.this.getPhysicalTesterAddress();

                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                        (int) testerAddress, 0x2F, ecuAddress, UnsignedIntegerCodec.SINGLETON);
                byte[] parameter = UnsignedIntegerCodec.encode(Integer.valueOf(pid.getNumber()).longValue());
                ByteCollection pidReference = new ByteCollection(parameter, 2);
                requestData.put("pid-reference", pidReference);
                return requestData;
            }
        };
        // No resolver step follows, because the template's codec decodes the pid-reference value
        // directly.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return  results;
    }



}
