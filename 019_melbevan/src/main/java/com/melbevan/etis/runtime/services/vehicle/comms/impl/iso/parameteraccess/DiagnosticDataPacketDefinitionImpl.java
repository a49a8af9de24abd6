/*
 * Sends two packet-definition requests to the current target ECU over the ODX transactions named
 * "request" and "requestDiagnosticData". request puts three things into the request: the packet
 * number, one byte packing the parameter type, position and length, and an encoded specifier.
 * requestReport puts only the packet number. Both build positive and negative templates and bind
 * an anonymous Servicelet whose getRequestData assembles the physically addressed request when
 * called. They run it through the inherited execute, then log and return the result object given
 * to the servicelet.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.DiagnosticDataPacketDefinition;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.DiagnosticDataPacketDefinitionResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a DiagnosticDataPacketDefinition.
 */
public class DiagnosticDataPacketDefinitionImpl extends ISOServiceImpl implements DiagnosticDataPacketDefinition {

    /**
     * TRANSACTION is used by request and GET_TRANSACTION by requestReport as the names passed to
     * getOdxTransaction.
     */
    public static final String TRANSACTION = "request";
    public static final String GET_TRANSACTION = "requestDiagnosticData";

    private static final Logger LOG = LoggerFactory.getLogger(DiagnosticDataPacketDefinitionImpl.class);

    /**
     * Creates a new DiagnosticDataPacketDefinition.
     *
     * @param mdxService Top-level MDX service.
     * @param odxService Nested ODX service.
     */
    public DiagnosticDataPacketDefinitionImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<DiagnosticDataPacketDefinitionResponse> request(Short diagnosticPacket,
        ParameterType type, Byte position, Byte length, Integer specifier) throws VciDeviceException, DiagnosticServerException {

        // Only enabled assertions check these. length is not asserted but is unboxed in
        // getRequestData, so it must also be non-null or that call throws NullPointerException.
        assert (diagnosticPacket != null);
        assert (type != null);
        assert (position != null);
        assert (specifier != null);

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequest(diagnostic packet: " + diagnosticPacket + ", type: " + type + ", position: " + position + ", specifier: " + specifier
                    + ") - start");
        }

        DiagnosticDataPacketDefinitionResponse positiveTemplate = new DiagnosticDataPacketDefinitionResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The result object given to the servicelet is the same one logged and returned after
        // execute.
        TransactionResultImpl<DiagnosticDataPacketDefinitionResponse> results = new TransactionResultImpl<DiagnosticDataPacketDefinitionResponse>(positiveTemplate,
                negativeTemplate);

        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION), results) {
            @Override
            public Request getRequestData() {
                long ecuAddress = DiagnosticDataPacketDefinitionImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = DiagnosticDataPacketDefinitionImpl.this.getPhysicalTesterAddress();
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED,
                        (int) ecuAddress, (int) testerAddress, (byte) 0x2C, ecuAddress,
                        UnsignedIntegerCodec.SINGLETON);
                // The parts are added, not masked, so packing holds only while the type identifier
                // leaves bits 0 to 5 clear and position and length each fit in 3 bits (0 to 7).
                // For example, position 2 and length 3 add 16 + 3 = 19 to the identifier, and the
                // response reads them back with the masks 0x38 and 0x07.
                Integer tpl = type.getIdentifier();
                // insert the position
                tpl += (position << 3);
                // add the length
                tpl += length;
                // byteValue keeps only the low eight bits of the packet number, so 0x1F0 is sent
                // as 0xF0; the packed value is likewise cut to one byte.
                requestData.put("diagnostic-packet", new ByteCollection(diagnosticPacket.byteValue(), 1));
                requestData.put("type-position-length", new ByteCollection(tpl.byteValue(), 1));
                // If encoding fails, the warning is logged and the request data is returned
                // without a "specifier" entry instead of the call failing.
                try {
                    requestData.put("specifier", UnsignedIntegerCodec.SINGLETON.encode(new Long(specifier)));
                } catch (DataEncodingException dde) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("IGNORED EXCEPTION: DataEncodingException caught ", dde);
                    }
                }
                return requestData;
            }

        };

        this.execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    @Override
    public TransactionResult<DiagnosticDataPacketDefinitionResponse> requestReport(Short diagnosticPacket)
        throws VciDeviceException, DiagnosticServerException {
        assert (diagnosticPacket != null);
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequest(diagnosticPacket=" + diagnosticPacket + ") - start");
        }

        DiagnosticDataPacketDefinitionResponse positiveTemplate = new DiagnosticDataPacketDefinitionResponseImpl(
                true, UnsignedIntegerCodec.SINGLETON);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<DiagnosticDataPacketDefinitionResponse> results = new TransactionResultImpl<>(
                positiveTemplate, negativeTemplate);

        // Uses the same header and service byte as request, but a different ODX transaction and
        // only the packet number in the data.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(GET_TRANSACTION), results) {
            @Override
            public Request getRequestData() {
                long ecuAddress = DiagnosticDataPacketDefinitionImpl.this.getServiceFactory().getTargetAddress();
                long testerAddress = DiagnosticDataPacketDefinitionImpl.this.getPhysicalTesterAddress();
                ISORequest requestData = new ISORequestDataImpl(ISOMessageType.PHYSICAL_ADDRESSED,
                        (int) ecuAddress, (int) testerAddress, (byte) 0x2C, ecuAddress,
                        UnsignedIntegerCodec.SINGLETON);
                requestData.put("diagnostic-packet", new ByteCollection(diagnosticPacket.byteValue(), 1));

                return requestData;
            }
        };

        this.execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
