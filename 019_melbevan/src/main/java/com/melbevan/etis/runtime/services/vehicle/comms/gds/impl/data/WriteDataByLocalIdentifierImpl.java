/*
 * Writes a value to a record on the target, addressed by a one-byte local identifier. The
 * MemoryArea overload converts the area's start address to an Integer and delegates to the Integer
 * overload. That overload pairs a positive template, which reads a recordLocalIdentifier field
 * back as a Byte, with the base class's negative template. It then runs an anonymous Servicelet
 * bound to the ODX transaction named by TRANSACTION_ID. getRequestData encodes the identifier into
 * one byte and puts the caller's value collection in as it is, before the results are logged and
 * returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.MemoryArea;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.WriteDataByLocalIdentifier;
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

public class WriteDataByLocalIdentifierImpl extends GDSServiceImpl implements WriteDataByLocalIdentifier {

    private static final Logger LOG = LoggerFactory.getLogger(WriteDataByLocalIdentifierImpl.class);

    private static final String TRANSACTION_ID = "write-data-by-local-identifier";

    /**
     * The identifier appears under recordLocalIdentifier in both the request and the positive
     * response; recordValue is used only in the request.
     */
    private static final String RECORD_LOCAL_IDENTIFIER = "recordLocalIdentifier";
    private static final String RECORD_VALUE = "recordValue";

    public WriteDataByLocalIdentifierImpl(Service middleware, OdxService odxService) {
        super(middleware, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(MemoryArea recordLocalIdentifier,
            ByteCollection recordValue) throws DiagnosticServerException, VciDeviceException {
        // Asserts are active only with assertions enabled; with them off, a null area fails with a
        // NullPointerException at its first dereference.
        assert recordLocalIdentifier != null;
        assert recordValue != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(MemoryArea=" + recordLocalIdentifier.getName() + "," + recordValue + ") - start");
        }
        // The long start address is narrowed to int here, and the Integer overload then encodes it
        // into one byte. For example, a start address of 0x2A is sent as the single byte 0x2A.
        return request(new Integer((int) recordLocalIdentifier.getStartAddress()), recordValue);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(Integer recordLocalIdentifier, ByteCollection recordValue)
            throws DiagnosticServerException, VciDeviceException {
        assert recordLocalIdentifier != null;
        assert recordValue != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + recordLocalIdentifier + "," + recordValue + ") - start");
        }

        // The Byte-typed unsigned codec decodes the response's recordLocalIdentifier field into
        // the Byte value of SimpleDataResponse<Byte>.
        SimpleDataResponseImpl<Byte> dataReadResponse = new SimpleDataResponseImpl<Byte>(true, UnsignedIntegerCodec.SINGLETON, RECORD_LOCAL_IDENTIFIER, UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class), Byte.class);
        final TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(dataReadResponse, createNegativeResponseTemplate());
        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            public Request getRequestData() throws DataEncodingException {
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

                requestData.put(RECORD_LOCAL_IDENTIFIER, UnsignedIntegerCodec.SINGLETON.encode(new Long(recordLocalIdentifier),
                        1)); //record local identifier length is 1
                // The caller's collection is put in directly, and its length is not checked here,
                // so it alone decides how many value bytes are sent.
                requestData.put(RECORD_VALUE, recordValue);

                return requestData;
            }
        };
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
