/*
 * Sends a start request for a routine identified by a one-byte local number and decodes the reply
 * into values keyed by that routine's start response parameters. Both request and asyncRequest go
 * through createRequestServicelet, which reads the routine's start request and response parameter
 * lists and builds a result holder whose key provider maps raw keys of the form "param#N" back to
 * the Nth response parameter. The RequestServicelet then supplies the expected length of each
 * response parameter through populate and the encoded request through getRequestData. One
 * responseParams list backs both the key provider and the length entries, so index N means the
 * same parameter in both.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.RoutineParamValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.routinecontrol.StartRoutineByLocalId;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartRoutineByLocalIdImpl extends GDSServiceImpl implements StartRoutineByLocalId {

    private static final Logger LOG = LoggerFactory.getLogger(StartRoutineByLocalIdImpl.class);

    /**
     * Passed to getOdxTransaction each time a RequestServicelet is constructed, selecting the
     * transaction definition the request is built against.
     */
    private static final String TRANSACTION_ID = "start-routine-by-local-id";

    /**
     * Request keys under which getRequestData stores the encoded routine number and the list of
     * entry option byte collections.
     */
    private static final String ROUTINE_LOCAL_ID = "routineLocalId";
    private static final String ROUTINE_ENTRY_OPTION = "routineEntryOption";

    public StartRoutineByLocalIdImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * A new servicelet and result holder are built on every call, so no request state carries over
     * between calls; the result is logged before it is returned.
     */
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request(final Routine routine, final Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException, VciDeviceException {

        RequestServicelet requestServicelet = createRequestServicelet(routine, routineControlOption);
        TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Decoding ignores everything before the '#', so only the numeric suffix picks the parameter.
     */
    private final static class RoutineParamKeyProvider implements KeyProvider<RoutineParam> {
        private List<RoutineParam> responseParams;

        public RoutineParamKeyProvider(final List<RoutineParam> responsesParams) {
            this.responseParams = responsesParams;
        }

        @Override
        public RoutineParam getRichKey(final String rawKey) {
            // Example: "param#2" has '#' at position 5, the suffix "2" parses to 2, and the third
            // response parameter is returned if the list has at least three entries. No '#' gives
            // null, an out-of-range index such as "param#-1" gives null, and a non-numeric suffix
            // makes parseInt throw NumberFormatException.
            int index = rawKey.indexOf('#');
            if (index == -1) return null;

            index = Integer.parseInt(rawKey.substring(index + 1));

            if (index < 0 || index >= this.responseParams.size()) return null;

            return this.responseParams.get(index);
        }

        @Override
        public String getRawKey(final RoutineParam richKey) {
            // Null is returned for a missing list or an unknown parameter; the index comes from
            // indexOf, so if a parameter appears twice the first position is used, e.g. the
            // parameter at position 1 becomes "param#1".
            if (this.responseParams == null) return null;
            if (!this.responseParams.contains(richKey)) return null;

            return "param#" + this.responseParams.indexOf(richKey);
        }

        /**
         * Only a '#' after at least one character counts, so "#3" is not a key here even though
         * getRichKey would resolve it.
         */
        public boolean isKey(String rawKey) {
            return (rawKey.indexOf("#") > 0);
        }
    }

    /**
     * Pairs each decoded byte slice with the response parameter it belongs to.
     */
    private static class RoutineParamValueProvider implements ValueProvider<RoutineParam, RoutineParamValue> {
        @Override
        public RoutineParamValue createNewValue(RoutineParam key, ByteCollection bc) {
            return new RoutineParamValueImpl(key, bc);
        }
    }

    /**
     * The asserts only run when assertions are enabled; without them a null routine fails later at
     * routine.getName() inside the debug log or when the parameters are read.
     */
    private RequestServicelet createRequestServicelet(final Routine routine, final Map<SubField, Object> routineControlOption) throws DiagnosticServerException,
            VciDeviceException {
        assert routine != null;
        assert routineControlOption != null;

        if (LOG.isDebugEnabled())
            LOG.debug("request(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption + ") - start");

        // Save the request parameters
        List<RoutineParam> requestParams = RoutineUtils.getStartRequestParameters(routine);

        // Save the response parameters
        final List<RoutineParam> responseParams = RoutineUtils.getStartResponseParameters(routine);
        // The same responseParams list is handed to the servicelet below, which keeps the
        // "param#N" keys here aligned with the "param-length#N" entries written in populate.
        KeyedDataResponseImpl impl = new KeyedDataResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON, new RoutineParamKeyProvider(
                responseParams), new RoutineParamValueProvider());
        NegativeResponse negativeTemplate = this.createNegativeResponseTemplate();
        // The negative template and the keyed response share this holder, which the servicelet
        // receives through its constructor.
        TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(
                impl, negativeTemplate);

        RequestServicelet requestServicelet = new RequestServicelet(routine, routineControlOption, requestParams, responseParams, results);
        return requestServicelet;
    }

    /**
     * Same setup as request, but the transaction is handed to asyncExecute and its results are not
     * logged here.
     */
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest(final Routine routine, final Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException, VciDeviceException {
        RequestServicelet requestServicelet = createRequestServicelet(routine, routineControlOption);
        return this.asyncExecute(requestServicelet);
    }

    /**
     * An inner, non-static class, so it can call getOdxTransaction and getServiceFactory on the
     * enclosing service.
     */
    private class RequestServicelet extends Servicelet<KeyedDataResponse<RoutineParam, RoutineParamValue>> {

        final Routine routine;
        final Map<SubField, Object> routineControlOption;
        final List<RoutineParam> requestParams;
        final List<RoutineParam> responseParams;

        RequestServicelet(final Routine routine, final Map<SubField, Object> routineControlOption, final List<RoutineParam> requestParams,
                final List<RoutineParam> responseParams, final TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results)
                throws DiagnosticServerException {
            // The transaction lookup happens during construction, so a DiagnosticServerException
            // from it surfaces out of createRequestServicelet before anything is sent.
            super(StartRoutineByLocalIdImpl.this, StartRoutineByLocalIdImpl.this.getOdxTransaction(TRANSACTION_ID), results);
            this.routine = routine;
            this.routineControlOption = routineControlOption;
            this.requestParams = requestParams;
            this.responseParams = responseParams;
        }

        /**
         * Example: response parameters of 2 bytes, 1 byte and a trailing sequence-of give
         * "param-length#0" = 2 bytes, "param-length#1" = 1 byte and "param-length#2" = "*". A
         * sequence-of parameter that is not last gets its getByteSize as a fixed length, and a
         * null list adds no entries.
         */
        public void populate(DataMap params) {

            if (this.responseParams != null) {
                int i = 0;
                for (RoutineParam p : this.responseParams) {

                    // A trailing sequence-of parameter has a variable length
                    if (p.getSequenceOf() != null && this.responseParams.size() == i + 1) {
                        // The last-position test uses i before the post-increment in the key, so i
                        // + 1 equals the list size only on the final element.
                        params.put("param-length#" + i++, "*");
                    } else {
                        // getByteSize is narrowed to int here, so sizes are taken in whole bytes.
                        params.put("param-length#" + i++, new DataLength((int) p.getByteSize(), LengthUnit.BYTE));
                    }
                }
            }

        }

        public Request getRequestData() throws DiagnosticServerException {

            long address = StartRoutineByLocalIdImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
            // The routine number is encoded as a one-byte unsigned value under the local id key.
            requestData.put(ROUTINE_LOCAL_ID, UnsignedIntegerCodec.SINGLETON.encode(new Long(this.routine.getNumber()), 1));
            List<ByteCollection> options = null;
            // Request parameters are converted using the supplied option values and the factory's
            // resolver; with no request parameters an empty list is stored instead, so the entry
            // option key is always present.
            if (this.requestParams != null) {
                options = EtisUtility.convertRoutineParametersToByteCollections(this.requestParams, this.routineControlOption, StartRoutineByLocalIdImpl.this
                        .getServiceFactory().getMdxResolver());
            } else {
                options = new ArrayList<ByteCollection>();
            }
            requestData.put(ROUTINE_ENTRY_OPTION, options);

            return requestData;
        }
    }

}
