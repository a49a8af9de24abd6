package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadMemoryByAddress;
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

public class ReadMemoryByAddressImpl extends GDSServiceImpl implements ReadMemoryByAddress {

    private static final Logger LOG = LoggerFactory.getLogger(ReadMemoryByAddressImpl.class);

    /**
     * Has to match the transaction name in the ODX data.
     */
    private static final String TRANSACTION_ID = "read-memory-by-address";

    /**
     * Largest size the request accepts, 0xffe = 4094 bytes; the value is also checked against the
     * one-byte size encoding below.
     */
    private static final Integer MAX_READ_MEMORY_SIZE_BYTES_FOR_REQUEST = 0xffe;

    private static final String MEMORY_ADDRESS = "memoryAddress";
    private static final String MEMORY_SIZE = "memorySize";
    private static final String RECORD_VALUE = "recordValue";

    public ReadMemoryByAddressImpl(Service service, OdxService odx) {
        super(service, odx);
    }

    /**
     * Request that the value at the given memory address and of the given size be read from the target
     * device.
     *
     * @param memoryAddress Address from which the data is to be read.
     * @param memorySize    Number of bytes to read.
     * @return Data corresponding to the read.
     * @throws DiagnosticServerException If memorySize is out of range, or if the request failed.
     * @throws VciDeviceException        If the device could not be accessed for some reason.
     */
    @Override
    public TransactionResult<SimpleDataResponse<ByteCollection>> request(final ByteCollection memoryAddress,
                                                                         final Integer memorySize) throws DiagnosticServerException, VciDeviceException {
        assert memoryAddress != null;
        assert memorySize != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + memoryAddress + "," + memorySize + ") - start");
        }


        // Zero passes the check, so a zero-length read is sent to the vehicle. The message
        // mentions only the upper bound, but negative sizes are rejected here too.
        if (memorySize < 0 || memorySize > Math.min(MAX_READ_MEMORY_SIZE_BYTES_FOR_REQUEST, 0xff)) {
            throw new DiagnosticServerException("memorySize may not exceed " + Math.min(MAX_READ_MEMORY_SIZE_BYTES_FOR_REQUEST, 0xff) + " bytes");
        }

        // A raw response template: the record value comes back as unparsed bytes.
        SimpleDataResponseImpl<ByteCollection> dataResponse = SimpleDataResponseImpl.createRawResponseImpl(true, UnsignedIntegerCodec.SINGLETON, RECORD_VALUE);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results = new TransactionResultImpl<SimpleDataResponse<ByteCollection>>(dataResponse, negativeTemplate);

        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            public Request getRequestData() throws DataEncodingException {
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

                // The size is encoded into one byte; the range check above keeps it within
                // that width.
                ByteCollection memorySizeBytes = UnsignedIntegerCodec.SINGLETON.encode(new Long(memorySize), 1); //memory size length

                // The address is passed through as given; its length is whatever the caller built,
                // with no padding or check here.
                requestData.put(MEMORY_ADDRESS, memoryAddress);
                requestData.put(MEMORY_SIZE, memorySizeBytes);

                return requestData;
            }
        };
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
