/*
 * Sends a stop request for a routine identified by a one-byte local number and decodes the reply
 * into values keyed by that routine's stop response parameters. Both request and asyncRequest
 * build a StopServicelet through createStopServicelet, which reads the routine's stop request and
 * response parameter lists and creates a result holder whose key provider resolves raw keys like
 * "param#N" to the Nth response parameter. The servicelet then declares each response parameter's
 * expected length in populate and builds the encoded request in getRequestData. Because one
 * responseParams list feeds both the key provider and the length entries, "param#N" and
 * "param-length#N" always name the same parameter.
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
import com.melbevan.etis.runtime.services.vehicle.comms.gds.routinecontrol.StopRoutineByLocalId;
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

public class StopRoutineByLocalIdImpl extends GDSServiceImpl implements StopRoutineByLocalId {

    private static final Logger LOG = LoggerFactory.getLogger(StopRoutineByLocalIdImpl.class);

    /**
     * Handed to getOdxTransaction whenever a StopServicelet is constructed, choosing which
     * transaction definition the stop request uses.
     */
    private static final String TRANSACTION_ID = "stop-routine-by-local-identifier";

    /**
     * Request keys for the one-byte routine number and the list of exit option byte collections
     * set in getRequestData.
     */
    private static final String ROUTINE_LOCAL_ID = "routineLocalIdentifier";
    private static final String ROUTINE_EXIT_OPTION = "routineExitOption";

    public StopRoutineByLocalIdImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Each call gets its own servicelet and result holder; the outcome is logged and then returned
     * to the caller.
     */
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request(final Routine routine, final Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException, VciDeviceException {

        StopServicelet stopServicelet = createStopServicelet(routine, routineControlOption);

        TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = execute(stopServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Only the digits after '#' matter when decoding; any prefix is ignored.
     */
    private final static class RoutineParamKeyProvider implements KeyProvider<RoutineParam> {
        private List<RoutineParam> responseParams;

        public RoutineParamKeyProvider(final List<RoutineParam> responsesParams) {
            this.responseParams = responsesParams;
        }

        @Override
        public RoutineParam getRichKey(final String rawKey) {
            // Example: "param#0" puts '#' at position 5, the suffix parses to 0, and the first
            // response parameter is returned. A key without '#' or with an index outside the list
            // yields null, while a non-numeric suffix throws NumberFormatException from parseInt.
            int index = rawKey.indexOf('#');
            if (index == -1)
                return null;

            index = Integer.parseInt(rawKey.substring(index + 1));

            if (index < 0 || index >= this.responseParams.size())
                return null;

            return this.responseParams.get(index);
        }

        @Override
        public String getRawKey(final RoutineParam richKey) {
            // Unknown parameters map to null; indexOf yields the first position, so a duplicated
            // parameter always gets the earlier index.
            if (null == this.responseParams)
                return null;
            if (!this.responseParams.contains(richKey))
                return null;

            return "param#" + this.responseParams.indexOf(richKey);
        }

        /**
         * Requires '#' after at least one character, so "#1" is rejected here though getRichKey
         * would accept it.
         */
        public boolean isKey(String rawKey) {
            return (rawKey.indexOf("#") > 0);
        }
    }

    /**
     * Binds each decoded byte slice to its response parameter.
     */
    private static class RoutineParamValueProvider implements ValueProvider<RoutineParam, RoutineParamValue> {
        @Override
        public RoutineParamValue createNewValue(RoutineParam key, ByteCollection bc) {
            return new RoutineParamValueImpl(key, bc);
        }
    }

    /**
     * Unlike the start service this declares only DiagnosticServerException; the asserts take
     * effect only when assertions are enabled.
     */
    private StopServicelet createStopServicelet(final Routine routine, final Map<SubField, Object> routineControlOption) throws DiagnosticServerException {
        assert routine != null;
        assert routineControlOption != null;

        if (LOG.isDebugEnabled())
            LOG.debug("request(Routine=" + routine.getName() + ", routineControlOption=" + routineControlOption + ") - start");

        // Save the request parameters
        List<RoutineParam> requestParams = RoutineUtils.getStopRequestParameters(routine);

        // Save the response parameters
        final List<RoutineParam> responseParams = RoutineUtils.getStopResponseParameters(routine);
        // Sharing responseParams with the servicelet keeps key indices and length entries in step.
        KeyedDataResponseImpl impl = new KeyedDataResponseImpl(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON, new RoutineParamKeyProvider(
                responseParams), new RoutineParamValueProvider());
        NegativeResponse negativeTemplate = this.createNegativeResponseTemplate();
        TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results = new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(
                impl, negativeTemplate);

        StopServicelet stopServicelet = new StopServicelet(routine, routineControlOption, requestParams, responseParams, results);
        return stopServicelet;
    }

    /**
     * Non-static so it can use getOdxTransaction and getServiceFactory of the owning service
     * instance.
     */
    private class StopServicelet extends Servicelet<KeyedDataResponse<RoutineParam, RoutineParamValue>> {

        final Routine routine;
        final Map<SubField, Object> routineControlOption;
        final List<RoutineParam> requestParams;
        final List<RoutineParam> responseParams;

        StopServicelet(final Routine routine, final Map<SubField, Object> routineControlOption, final List<RoutineParam> requestParams,
                final List<RoutineParam> responseParams, final TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results)
                throws DiagnosticServerException {
            // A failed transaction lookup throws during construction, before any request is built
            // or sent.
            super(StopRoutineByLocalIdImpl.this, StopRoutineByLocalIdImpl.this.getOdxTransaction(TRANSACTION_ID), results);
            this.routine = routine;
            this.routineControlOption = routineControlOption;
            this.requestParams = requestParams;
            this.responseParams = responseParams;
        }

        /**
         * Example: two response parameters of 4 bytes and a trailing sequence-of yield
         * "param-length#0" = 4 bytes and "param-length#1" = "*". A sequence-of anywhere but last
         * uses getByteSize as a fixed length; a null list writes nothing.
         */
        public void populate(DataMap params) {

            if (this.responseParams != null) {
                int i = 0;
                for (RoutineParam p : this.responseParams) {

                    // A trailing sequence-of parameter has a variable length
                    if (p.getSequenceOf() != null && this.responseParams.size() == i + 1) {
                        // i + 1 is evaluated before the post-increment in the key, so the wildcard
                        // goes only to the final element.
                        params.put("param-length#" + i++, "*");
                    } else {
                        params.put("param-length#" + i++, new DataLength((int) p.getByteSize(), LengthUnit.BYTE));
                    }
                }
            }

        }

        public Request getRequestData() throws DiagnosticServerException {

            long address = StopRoutineByLocalIdImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
            // The routine number goes in as a one-byte unsigned value under the local identifier
            // key.
            requestData.put(ROUTINE_LOCAL_ID, UnsignedIntegerCodec.SINGLETON.encode(new Long(this.routine.getNumber()), 1));
            List<ByteCollection> options = null;
            // Without request parameters an empty list is stored, so the exit option key is always
            // set.
            if (this.requestParams != null) {
                options = EtisUtility.convertRoutineParametersToByteCollections(this.requestParams, this.routineControlOption, StopRoutineByLocalIdImpl.this
                        .getServiceFactory().getMdxResolver());
            } else {
                options = new ArrayList<ByteCollection>();
            }
            requestData.put(ROUTINE_EXIT_OPTION, options);

            return requestData;
        }
    }

    /**
     * Mirrors request but returns the pending transaction from asyncExecute and logs nothing here.
     */
    public AsyncTransaction<KeyedDataResponse<RoutineParam, RoutineParamValue>> asyncRequest(final Routine routine, final Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException, VciDeviceException {
        StopServicelet stopServicelet = createStopServicelet(routine, routineControlOption);
        return this.asyncExecute(stopServicelet);
    }

}
