package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusBitsSupported;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.DtcStatusInfoImpl;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.DtcAndStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDTCByStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ListDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.QualifiedKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service implementation that reads DTCs matching a status mask and group.
 *
 */
public class ReadDTCByStatusImpl extends GDSServiceImpl implements ReadDTCByStatus {

    private static final Logger LOG = LoggerFactory.getLogger(ReadDTCByStatusImpl.class);

    private static final String TRANSACTION_ID = "read-dtc-by-status";
    private static final String STATUS_OF_DTC = "statusOfDTC";
    private static final String GROUP_OF_DTC = "groupOfDTC";
    private static final String NUMBER_OF_DTCS = "numberOfDTC";

    /**
     * Service implementation constructor.
     *
     * @param mdxService MDX service instance.
     * @param odxService ODX service instance.
     */
    public ReadDTCByStatusImpl(final Service mdxService, final OdxService odxService) {
        super(mdxService, odxService);
    }


    /**
     * Requests specific data read by a UDS Read DTC By Status command.
     *
     * @param statusOfDTC DTC status mask byte used to filter the DTCs.
     * @param groupOfDTC  group of DTCs to read, sent as a 2 byte value.
     * @return TransactionResult containing the found DTCs with their sets of status flags;
     *         however, the search may have yielded no results (i.e. no matching DTCs).
     * @throws DiagnosticServerException if execution of the request failed.
     * @throws VciDeviceException        if an unexpected exception occurs during communication with the vehicle.
     * @throws DataDecodingException     if any response data could not be decoded to the application layer.
     */
    public TransactionResult<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> request(final Byte statusOfDTC,
                                                                                 final Integer groupOfDTC)
            throws DiagnosticServerException, VciDeviceException, DataDecodingException {
        // Asserts only fire when assertions are enabled; without them a null group fails when it
        // is unboxed to an int in createRequestServicelet.
        assert statusOfDTC != null;
        assert groupOfDTC != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + statusOfDTC + "," + groupOfDTC + ") - start");
        }

        final RequestServicelet requestServicelet = createRequestServicelet(statusOfDTC, groupOfDTC);
        final TransactionResult<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> results = execute(requestServicelet);

        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Requests specific data read by a UDS Read DTC By Status command, returned as a list.
     *
     * @param statusOfDTC DTC status mask byte used to filter the DTCs.
     * @param groupOfDTC  group of DTCs to read, sent as a 2 byte value.
     * @return TransactionResult containing the list of found DTCs and their status;
     *         however, the search may have yielded no results (i.e. no matching DTCs).
     * @throws DiagnosticServerException if execution of the request failed.
     * @throws VciDeviceException        if an unexpected exception occurs during communication with the vehicle.
     * @throws DataDecodingException     if any response data could not be decoded to the application layer.
     */
    public TransactionResult<ListDataResponse<DtcAndStatus>> requestStatus(final Byte statusOfDTC,
                                                                           final Integer groupOfDTC)
            throws DiagnosticServerException, VciDeviceException, DataDecodingException {
        assert statusOfDTC != null;
        assert groupOfDTC != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("request(" + statusOfDTC + "," + groupOfDTC + ") - start");
        }

        final RequestStatusServicelet requestStatusServicelet = createRequestStatusServicelet(statusOfDTC, groupOfDTC);
        final TransactionResult<ListDataResponse<DtcAndStatus>> results = execute(requestStatusServicelet);

        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Key provider that maps the "status." qualified keys of the response to DTCs.
     */
    private class ReadDTCByStatusKeyProvider extends QualifiedKeyProvider<Dtc> {

        /**
         * Response entries whose keys carry the "status." prefix are mapped to DTCs; the prefix is
         * stripped before format and parse see the key.
         */
        public ReadDTCByStatusKeyProvider() {
            super("status.");
        }

        /**
         * DTC number formatted as a 4 character hex value
         *
         * @param richKey DTC
         * @return String representation of the DTC number without the qualifier prefix
         */
        @Override
        public String format(final Dtc richKey) {
            // Hex digits are upper-cased so that format produces the same key text that the
            // response uses.
            final String keyString = Integer.toHexString(richKey.getNumber()).toUpperCase();
            assert 4 >= keyString.length();
            // Left-pads to four characters, so DTC number 0x1A becomes "001A". The substring start
            // is the hex length, and for "1A" the string "00001A" gives "001A"; a number wider
            // than four digits would not fit this rule, which is what the assert above states.
            return ("0000" + keyString).substring(Math.min(4, keyString.length()));
        }

        /**
         * Resolve the hex string as a DTC number.
         *
         * @param s Stringified key (hex DTC number) without the qualifier prefix
         * @return DTC from the MDX (or a proxy instance if it is missing from the MDX)
         */
        @Override
        public Dtc parse(final String s) {
            final MdxResolver mdx = ReadDTCByStatusImpl.this.getServiceFactory().getMdxResolver();
            // The key is parsed as hex, mirroring format; text that is not hex throws
            // NumberFormatException, which is not caught here.
            final Integer number = Integer.parseInt(s, 16);
            try {
                return mdx.resolveByNumber(Dtc.class, number);
            } catch (MdxResolutionException e) {
                // DTCs unknown to the MDX are still reported through a temporary proxy instance.
                final Dtc dtc = ProxyMdxObject.createProxy(Dtc.class);
                dtc.setNumber(number);
                dtc.setDescription("WARNING: DTC is missing from the MDX");
                if (LOG.isWarnEnabled()) {
                    LOG.warn("DTC is missing from the MDX, temporary created; dtc=0x"
                            + Integer.toHexString(number).toUpperCase(),
                            e);
                }
                return dtc;
            }
        }
    }

    /**
     * Builds the status set for one DTC from the first byte of its response data.
     */
    private class ReadDTCByStatusValueProvider implements ValueProvider<Dtc, Set<DtcStatusInfo>> {

        public Set<DtcStatusInfo> createNewValue(final Dtc key, final ByteCollection bc) {
            final MdxResolver mdx = ReadDTCByStatusImpl.this.getServiceFactory().getMdxResolver();
            // Masking with 255 turns the signed byte into 0..255, so a status of 0xFF becomes 255
            // rather than -1.
            final short statusValue = (short) (bc.getByte(0) & 255);
            try {
                // The supported status bits are resolved from the MDX on every value, because they
                // drive how the status byte is split into individual flags.
                final DtcStatusBitsSupported supportedStatus = mdx.resolveInstance(DtcStatusBitsSupported.class,
                        "MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED");
                return DtcStatusInfoImpl.decode(supportedStatus, statusValue);
            } catch (MdxResolutionException e) {
                LOG.error("Unable to load DTC status data from MDX", e);
                // When the MDX lookup fails, the set holds a single FIELD entry with the raw
                // status value and empty names, so the status byte is still reported.
                final HashSet<DtcStatusInfo> result = new HashSet<DtcStatusInfo>();
                result.add(new DtcStatusInfoImpl(DtcStatusInfoImpl.Type.FIELD, "", "", statusValue, (short) 0));
                return result;
            }
        }
    }

    /**
     * The group is taken as an int, so a null Integer from the public API throws
     * NullPointerException during unboxing here.
     */
    private RequestServicelet createRequestServicelet(final Byte statusOfDTC, final int groupOfDTCs) {
        final ValueProvider<Dtc, Set<DtcStatusInfo>> provider = new ReadDTCByStatusValueProvider();
        final KeyedDataResponseImpl impl =
                new KeyedDataResponseImpl(
                        true,
                        UnsignedIntegerCodec.SINGLETON,
                        new ReadDTCByStatusKeyProvider(),
                        provider);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        final TransactionResultImpl<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> results =
                new TransactionResultImpl<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>>(impl, negativeTemplate);

        return new RequestServicelet(results, statusOfDTC, groupOfDTCs);
    }

    private RequestStatusServicelet createRequestStatusServicelet(final Byte statusOfDTC, final int groupOfDTCs) {

        // Each list element is decoded by DtcAndStatusCodec in chunks of 3 bytes.
        final ListDataResponseImpl impl = new ListDataResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                "listOfDTCAndStatus",
                new ListCodec(new DtcAndStatusCodec(getServiceFactory().getMdxResolver()), 3),
                DtcAndStatus.class);

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<ListDataResponse<DtcAndStatus>> results =
                new TransactionResultImpl<ListDataResponse<DtcAndStatus>>(impl, negativeTemplate);

        return new RequestStatusServicelet(results, statusOfDTC, groupOfDTCs);
    }

    /**
     * Builds the request whose answer is keyed by DTC. RequestStatusServicelet sends the same
     * fields, but its answer is decoded as a list.
     */
    private final class RequestServicelet
            extends Servicelet<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> {

        Byte statusOfDTC;
        Integer groupOfDTC;

        RequestServicelet(final TransactionResultImpl<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> result,
                          final Byte statusOfDTC, final Integer groupOfDTC) {
            // Both servicelets look up the same ODX transaction id; only the response decoding
            // differs between them.
            super(ReadDTCByStatusImpl.this, ReadDTCByStatusImpl.this.findOdxTransaction(TRANSACTION_ID), result);
            this.statusOfDTC = statusOfDTC;
            this.groupOfDTC = groupOfDTC;
        }

        @Override
        public Request getRequestData() throws DataEncodingException {

            final long address = ReadDTCByStatusImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            requestData.put(STATUS_OF_DTC, new ByteCollection(statusOfDTC, 1));

            // The group is encoded as a 2-byte unsigned value, so only the low 16 bits of the
            // group can be represented.
            final ByteCollection groupOfDTCByteCollection =
                    UnsignedIntegerCodec.SINGLETON.encode(new Long(groupOfDTC), 2);

            requestData.put(GROUP_OF_DTC, groupOfDTCByteCollection);
            return requestData;
        }
    }

    private final class RequestStatusServicelet
            extends Servicelet<ListDataResponse<DtcAndStatus>> {

        Byte statusOfDTC;
        Integer groupOfDTC;

        RequestStatusServicelet(final TransactionResultImpl<ListDataResponse<DtcAndStatus>> result,
                                final Byte statusOfDTC, final Integer groupOfDTC) {
            super(ReadDTCByStatusImpl.this, ReadDTCByStatusImpl.this.findOdxTransaction(TRANSACTION_ID), result);
            this.statusOfDTC = statusOfDTC;
            this.groupOfDTC = groupOfDTC;
        }

        @Override
        public Request getRequestData() throws DataEncodingException {

            final long address = ReadDTCByStatusImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            requestData.put(STATUS_OF_DTC, new ByteCollection(statusOfDTC, 1));

            // The group is encoded as a 2-byte unsigned value, matching the keyed request.
            final ByteCollection groupOfDTCByteCollection =
                    UnsignedIntegerCodec.SINGLETON.encode(new Long(groupOfDTC), 2);

            requestData.put(GROUP_OF_DTC, groupOfDTCByteCollection);
            return requestData;
        }
    }

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDTCByStatus
     *      #asyncRequestStatus(java.lang.Byte, java.lang.Integer)
     */
    public AsyncTransaction<ListDataResponse<DtcAndStatus>> asyncRequestStatus(final Byte statusOfDTC, final Integer groupOfDTC) {

        // Unlike the blocking methods, nothing here is asserted or logged; the outcome is
        // delivered through the returned AsyncTransaction.
        final RequestStatusServicelet servicelet = createRequestStatusServicelet(statusOfDTC, groupOfDTC);
        return asyncExecute(servicelet);
    }

    /**
     *
     * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.data.ReadDTCByStatus
     *      #asyncRequest(java.lang.Byte, java.lang.Integer)
     *
     */
    public AsyncTransaction<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> asyncRequest(final Byte statusOfDTC, final Integer groupOfDTC) {

        // A null group throws NullPointerException when createRequestServicelet unboxes it, before
        // any transaction starts.
        final RequestServicelet servicelet = createRequestServicelet(statusOfDTC, groupOfDTC);
        return asyncExecute(servicelet);
    }
}
