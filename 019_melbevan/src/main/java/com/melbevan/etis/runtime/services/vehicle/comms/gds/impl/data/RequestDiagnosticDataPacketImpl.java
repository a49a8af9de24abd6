/*
 * Asks the target to send diagnostic data packets at a given rate for a list of data packet
 * identifiers. request builds a raw positive template keyed on the dpidNumber field plus the base
 * class's negative template. It wraps them in a TransactionResultImpl typed to plain Response and
 * runs an anonymous Servicelet bound to the ODX transaction named by TRANSACTION_ID. The
 * servicelet's getRequestData packs the rate as one byte and the identifiers as consecutive bytes,
 * and after execute the results are logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.RequestDiagnosticDataPacket;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestDiagnosticDataPacketImpl extends GDSServiceImpl implements RequestDiagnosticDataPacket {

    private static final Logger LOG = LoggerFactory.getLogger(RequestDiagnosticDataPacketImpl.class);

    private static final String TRANSACTION_ID = "request-diagnostic-data-packet";

    /**
     * Request parameter names; dpidNumber also names the field the response template reads.
     */
    private static final String DATA_RATE = "dataRate";
    private static final String DPID_NUMBER = "dpidNumber";

    public RequestDiagnosticDataPacketImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Request the value at the specified identifier.
     *
     * @param dataRate     Data rate specifies how often the diagnostic data packets are sent to the client.
     * @param dpidNumber   Data Packet Identifier(DPID) may be used to identify a dynamically defined data packet.
     * @return Data corresponding to the response.
     * @throws DiagnosticServerException Exception thrown from diags layer.
     * @throws VciDeviceException        Exception thrown from device layer
     */
    @Override
    public TransactionResult<Response> request(final Byte dataRate, final List<Byte> dpidNumber)
            throws DiagnosticServerException, VciDeviceException {
        // These asserts run only with assertions enabled. With them off, a null list is not caught
        // here and fails with a NullPointerException in the loop inside getRequestData, after the
        // servicelet has been built.
        assert dataRate != null;
        assert dpidNumber != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + dataRate + "," + dpidNumber + ") - start");
        }

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        // The template is a SimpleDataResponseImpl<ByteCollection>, but results is declared over
        // Response, so callers see only the Response interface rather than SimpleDataResponse.
        SimpleDataResponseImpl<ByteCollection> templateResponse = SimpleDataResponseImpl.createRawResponseImpl(
                true, UnsignedIntegerCodec.SINGLETON
                , DPID_NUMBER);
        TransactionResultImpl<Response> results = new TransactionResultImpl<>(templateResponse, negativeTemplate);

        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            public Request getRequestData() throws DiagnosticServerException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                Long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                requestData.put(DATA_RATE, new ByteCollection(dataRate, 1));

                // Each identifier is appended in list order, so [0x10, 0x11] gives 0x10 then 0x11.
                // An empty list appends nothing and leaves the collection empty.
                ByteCollection dpidNumberByteCollection = new ByteCollection();

                for (Byte dpid : dpidNumber) {
                    dpidNumberByteCollection.append(dpid);
                }

                requestData.put(DPID_NUMBER, dpidNumberByteCollection);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };
        // Exceptions from execute propagate without logging; otherwise the results are logged and
        // returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

}
