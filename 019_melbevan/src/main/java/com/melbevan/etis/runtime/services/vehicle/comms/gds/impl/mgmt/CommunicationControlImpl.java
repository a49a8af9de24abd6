/*
 * Sends one communication-control transaction to the current target address and returns its
 * outcome. request builds a positive template for a communicationControl field, takes a negative
 * template from the base class, and binds both into one TransactionResultImpl. That result object
 * is handed to an anonymous Servicelet tied to the "communication-control" ODX transaction, whose
 * getRequestData supplies the two request bytes. After execute runs the servicelet, the same
 * result object is logged and returned, so callers read whatever the run recorded in it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.CommunicationControl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationControlImpl extends GDSServiceImpl implements CommunicationControl {

    private static final Logger LOG = LoggerFactory.getLogger(CommunicationControlImpl.class);

    /**
     * Key given to getOdxTransaction to select the transaction definition; the two names below are
     * the keys of the request fields.
     */
    private static final String TRANSACTION_ID = "communication-control";
    private static final String CONTROL_BYTE = "controlByte";
    private static final String COMMUNICATION_TYPE = "communicationType";

    public CommunicationControlImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final Byte controlByte,
            final Byte communicationType) throws DiagnosticServerException, VciDeviceException {

        // The field codec is NullCodec and the value type is ByteCollection.class, which matches
        // the SimpleDataResponse<ByteCollection> this method returns.
        SimpleDataResponseImpl impl = new SimpleDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                "communicationControl", NullCodec.SINGLETON, ByteCollection.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(impl,
                negativeTemplate);

        // setup the servicelet to handle the request
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {

            @Override
            public Request getRequestData() throws DataEncodingException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }

                // The target address is read inside the callback rather than in request(), so it
                // reflects the service factory's target when the servicelet asks for data.
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // controlByte and communicationType are final so this anonymous class can capture
                // them; each becomes its own field built with size argument 1, e.g. 0x01 and 0x03
                // give controlByte=[01] and communicationType=[03].
                requestData.put(CONTROL_BYTE, new ByteCollection(controlByte, 1));
                requestData.put(COMMUNICATION_TYPE, new ByteCollection(communicationType, 1));

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // Results are logged only after execute, so the log shows the outcome of the run rather
        // than the empty templates.
        execute(requestServicelet);
        logTransactionResults(LOG, results);

        return results;
    }
}
