/*
 * Sends a read-by-local-identifier request to the target and returns the reply. The MemoryArea
 * overload reduces the area to a one-byte identifier and hands off to the Byte overload, which
 * does all the work. That overload pairs a positive template keyed on the recordValue field with
 * the base class's negative template in a TransactionResultImpl. It then runs an anonymous
 * Servicelet bound to the ODX transaction named by TRANSACTION_ID. The servicelet's getRequestData
 * supplies the target address and the identifier byte, and after execute the same results object
 * is logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDataByLocalId;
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

public class ReadDataByLocalIdImpl extends GDSServiceImpl implements ReadDataByLocalId {

    private static final Logger LOG = LoggerFactory.getLogger(ReadDataByLocalIdImpl.class);

    /**
     * Key passed to getOdxTransaction to select the transaction definition.
     */
    public static final String TRANSACTION_ID = "read-data-by-local-identifier";

    /**
     * Parameter names: the identifier byte is put into the request under recordLocalIdentifier,
     * and the response template reads its value from recordValue.
     */
    public static final String RECORD_LOCAL_ID = "recordLocalIdentifier";
    public static final String RECORD_VALUE = "recordValue";

    public ReadDataByLocalIdImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Queries the vehicle for the data at the specified address.
     *
     * @param recordLocalIdentifier The record local identifier, at least some part of which needs to be sent in
     *                              the request.
     * @return Data corresponding to the read.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(MemoryArea recordLocalIdentifier)
        throws DiagnosticServerException, VciDeviceException {
        // Asserts run only when the JVM has assertions enabled; with them off, a null area fails
        // with a NullPointerException at its first dereference.
        assert recordLocalIdentifier != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(MemoryArea=" + recordLocalIdentifier.getName() + ") - start");
        }
        // Only the low 8 bits of the start address are kept. A start address of 0x01F4 masks to
        // 0xF4, which as a signed Java byte is -12. The Byte overload's debug log therefore prints
        // -12, while the bit pattern is still 0xF4.
        return request((byte)(recordLocalIdentifier.getStartAddress() & 0xFF));
    }

    /**
     * Queries the vehicle for the data at the specified address.
     *
     * @param recordLocalIdentifier The record local identifier, at least some part of which needs to be sent in
     *                              the request.
     * @return Data corresponding to the read.
     */
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final Byte recordLocalIdentifier)
        throws DiagnosticServerException, VciDeviceException {
        assert recordLocalIdentifier != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + recordLocalIdentifier + ") - start");
        }

        // The true argument marks this as a positive-response template; its value is read from the
        // recordValue field and typed as ByteCollection.
        SimpleDataResponseImpl<ByteCollection> dataReadResponse = new SimpleDataResponseImpl<ByteCollection>(true,
            UnsignedIntegerCodec.SINGLETON, RECORD_VALUE, NullCodec.SINGLETON, ByteCollection.class);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(dataReadResponse, negativeTemplate);
        // The anonymous Servicelet captures the final recordLocalIdentifier. The payload is
        // assembled only inside getRequestData, and the target address is fetched from the service
        // factory there rather than when request is called.
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            public Request getRequestData() throws DataEncodingException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                requestData.put(RECORD_LOCAL_ID, new ByteCollection(recordLocalIdentifier, 1)); // one byte address length.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };
        // DiagnosticServerException or VciDeviceException from execute propagate to the caller and
        // skip the logging; results are logged only after a normal return.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
