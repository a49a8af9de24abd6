/*
 * Sends the dynamically-define-diagnostic-data-packet transaction and returns its result. The
 * request method builds a response template whose single field is keyed by the data packet id and
 * typed as raw ByteCollection with NullCodec. It wraps that template with a negative-response
 * template in a TransactionResultImpl and hands the result to an anonymous Servicelet. That
 * servicelet's getRequestData fills in the target address, the packet id, the format byte and the
 * reference number bytes. After execute runs the servicelet, the same result object is logged and
 * returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DynamicallyDefineDiagnosticDataPacket;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service implementation that dynamically defines diagnostic data packets.
 *
 */
public class DynamicallyDefineDiagnosticDataPacketImpl extends GDSServiceImpl implements DynamicallyDefineDiagnosticDataPacket {

    private static final Logger LOG = LoggerFactory
            .getLogger(DynamicallyDefineDiagnosticDataPacketImpl.class);

    /**
     * Id used with getOdxTransaction to find the transaction definition that the servicelet runs.
     */
    private static final String TRANSACTION_ID = "dynamically-define-diagnostic-data-packet";

    /**
     * Field names under which the request values are stored. DATA_PACKET_ID also names the
     * expected response field, so the request and the response use the same key.
     */
    private static final String DATA_PACKET_ID = "dataPacketId";
    private static final String DPID_FORMAT = "dpidFormat";
    private static final String REFERENCE_NUMBER = "referenceNumber";

    /**
     * Service implementation constructor.
     *
     * @param mdxService MDX service instance.
     * @param odxService ODX service instance.
     */
    public DynamicallyDefineDiagnosticDataPacketImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Request specific data read by a UDS Dynamically Define Diagnostic Data Packet
     * command.
     *
     * @param dataPacketIdentificationNumber identification number of the defined data packet.
     * @param dpidFormat                     format of the data packet definition.
     * @param referenceNumber                bytes of the reference number field of the request.
     * @return TransactionResult with specific result data.
     * @throws DiagnosticServerException if execution of the request failed.
     * @throws VciDeviceException        if an unexpected exception occurs during communication with the vehicle.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(
            final Byte dataPacketIdentificationNumber,
            final Byte dpidFormat,
            final Byte... referenceNumber)
            throws DiagnosticServerException, VciDeviceException {
        // These are checked only when the JVM runs with assertions enabled. Otherwise a null id or
        // format is not caught here, and is captured for the request encoding.
        assert dataPacketIdentificationNumber != null;
        assert dpidFormat != null;

        // The guard means the message string is only concatenated when debug logging is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + dataPacketIdentificationNumber + ","
                    + dpidFormat + ") - start");
        }

        // The response expects one field named dataPacketId, declared as ByteCollection and paired
        // with NullCodec rather than a value codec.
        final SimpleDataResponseImpl<ByteCollection> impl = new SimpleDataResponseImpl<ByteCollection>(true,
                UnsignedIntegerCodec.SINGLETON,
                DATA_PACKET_ID, NullCodec.SINGLETON, ByteCollection.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<ByteCollection>> results =
                new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(impl, negativeTemplate);

        // The anonymous servicelet captures the final parameters. getRequestData is not called in
        // this method; the captured values are read whenever the servicelet asks for request data.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            @Override
            public Request getRequestData() throws DataEncodingException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                // The target address is read when the request is built, so it is the service
                // factory's address at that moment.
                final long address = DynamicallyDefineDiagnosticDataPacketImpl.this.getServiceFactory().getTargetAddress();

                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

                // The id and the format byte are each stored as a ByteCollection built with a
                // length argument of 1.
                requestData.put(DATA_PACKET_ID,
                        new ByteCollection(dataPacketIdentificationNumber, 1));
                requestData.put(DPID_FORMAT, new ByteCollection(dpidFormat, 1));
                // When the caller passes no reference arguments, referenceNumber is an empty array
                // rather than null.
                final ByteCollection referenceNumberBytes = ByteCollection.createCopy(referenceNumber);
                requestData.put(REFERENCE_NUMBER, referenceNumberBytes);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // execute works through the servicelet, which was given results at construction. That same
        // results object is logged and returned, and no separate return value is used.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
