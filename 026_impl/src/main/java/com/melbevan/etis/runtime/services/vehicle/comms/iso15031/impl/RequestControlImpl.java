/*
 * Runs ISO 15031 routine control on a vehicle node, both to ask which routines are supported and
 * to start one routine with caller-supplied options. Each public request validates its input and
 * builds a negative template plus a keyed positive response into one TransactionResultImpl. It
 * then wraps that result in an inner servicelet bound to a named ODX transaction, runs it with
 * execute, and returns the same result object. The servicelets fill length parameters in populate
 * and build the outgoing request in getRequestData. Routine numbers live in the 0xE000 to 0xE0FF
 * range, and TIDs are offsets into it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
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
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.IndexedKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.ShortKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportedRoutineListProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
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

public class RequestControlImpl
        extends ISO15031ServiceImpl
        implements RequestControl
{
    private static final Logger LOG = LoggerFactory.getLogger(RequestControlImpl.class);

    /**
     * Bounds on how many TIDs one supported-routines request may carry, inclusive: one to six.
     */
    private static final int MINRANGE = 0x01;
    private static final int MAXRANGE = 0x06;

    /**
     * Routine numbers for this service lie in this inclusive range; a TID is the routine number
     * minus the lower bound.
     */
    private static final int REQUEST_RANGE_MIN_VALUE = 0xe000;
    private static final int REQUEST_RANGE_MAX_VALUE = 0xe0ff;
    /**
     * Group size for TIDs: supported-list TIDs must be multiples of it, and routine offsets that
     * are multiples of it are rejected as routine requests.
     */
    private static final short ENTITY_GROUP_SIZE = 0x20;

    /** Message for invalid range not specified. */
    private static final String MSGS01A =
        "Request for supported TID invalid: TID range is NULL.";

    /** Message for invalid range less than minimum allowed. */
    private static final String MSGS02A =
        "Request for supported TID invalid: TID range less than 1.";

    /** Message for invalid range greater than maximum allowed. */
    private static final String MSGS03A =
        "Request for supported TID invalid: TID range greater than 6.";

    /** Message for value for invalid range not zero or a multiple of $20. */
    private static final String MSGS04A =
        "Request for supported TID invalid: TID range, entry ";

    /** MSG for invalid test value . */
    private static final String MSGS04B = " is ";

    /** MSG for invalid test value . */
    private static final String MSGS04C =
        " and not zero or a multiple of $20.";

    /**
     * Keys under which the request data map stores the routine id and the encoded option list.
     */
    public static final String ROUTINE_ID_KEY = "routine-id";

    public static final String ROUTINE_REQUEST_PARAM_KEY =
        "routine-control-options";

    public static final String ROUTINE_CONTROL_TYPE_KEY =
        "routine-control-type";

    private int subFunctionId;

    /** Mesage for Routine TID is NULL. */
    public static final String MSGR01A =
        "Request for Routine TID test data invalid: TID is NULL.";

    /** Mesage for Routine TID is invalid. */
    public static final String MSGR02A =
        "Request for Routine TID test test data invalid: TID $";

    /** Message when Routine0xE1xx or 0xE2xx is requested with the E0xx. */
    public static final String MSGR01B = " should be 0xE0xx.";

    /** Message when Routine 0xE1xx is requested with the E0xx, E1xx   . */
    public static final String MSGR02B = " is support not test ID.";

    /** Message when Routine 0xE2xx is requested with the E0xx, E2xx. */
    public static final String MSGR03B = " is support not monitor ID.";

    /** Message for a null routine control option. */
    public static final String MSGR_NULL_CONTROL_OPTION =
        "Routine Control Option data is invalid: is NULL.";

    /** Message for null value in the routine option control. */
    public static final String MSGR_CONTROL_OPTION_NULL_ELEMENT =
        "Routine Control Option element is invalid: is NULL.";


    /**
     * Constructor of this class.
     *
     * @param mdxService MDX service
     * @param odxService ODX Service
     */
    public RequestControlImpl(Service mdxService, OdxService odxService)
    {
        super(mdxService, odxService);
    }

    /**
     * Validation runs before anything is built, so a bad TID list throws DiagnosticServerException
     * without touching the vehicle.
     */
    public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupported(
            Short... tid)
            throws DiagnosticServerException, VciDeviceException
    {
        // Range is checked first because the value check indexes the array and would fail on null.
        validateSupportRequestRange(tid);
        validateSupportRequestValues(tid);

        NegativeResponse negative = createNegativeResponseTemplate();

        // Keys come from ShortKeyProvider, and each value is a list of Short resolved through the
        // factory's MDX resolver.
        KeyedDataResponse<Short, List<Short>> positive =
                new KeyedDataResponseImpl<Short, List<Short>>(
                        true, (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                        new ShortKeyProvider(),
                        new SupportedRoutineListProvider(getServiceFactory().getMdxResolver()));

        TransactionResultImpl<KeyedDataResponse<Short, List<Short>>> results =
                new TransactionResultImpl<KeyedDataResponse<Short, List<Short>>>(
                        positive, negative);

        // The servicelet gets the same results object that is returned below, binding the request
        // to the RequestControl__support ODX transaction.
        Servicelet service = new SupportRequestServicelet(
                this, findOdxTransaction("RequestControl__support"), results, tid);
        execute(service);
        return results;
    }

    /**
     * Request the Routine based on the Routine ID.
     *
     * @param tid Test ID.
     *
     * @return Routine
     */
    public Routine getRoutineByTid(Short tid)
    {
        // A null TID yields null rather than an exception, the same outcome as an unresolvable
        // one.
        if (tid == null)
        {
            return null;
        }

        MdxResolver mdxResolver = getServiceFactory().getMdxResolver();
        Routine routine = null;
        try
        {
            // The routine number is the TID plus 0xE000; for example, TID 0x05 resolves routine
            // 0xE005.
            routine = mdxResolver.resolveByNumber(
                    Routine.class, tid.shortValue() + REQUEST_RANGE_MIN_VALUE);
        }
        catch (MdxResolutionException exception)
        {
            // A resolution failure is only logged at debug level, and the method then returns
            // null.
            if (LOG.isDebugEnabled())
            {
                LOG.debug(
                        "Unable to resolve routine with the ID : " + tid, exception);
            }
        }
        return routine;
    }

    /**
     * Request a routine for the given routine with the given routine control
     * objects.
     *
     * @param routine                the routine to request
     * @param routineControlOption   the request parameters associated
     *                               with the supported routine
     *
     * @return TransactionResult<KeyedDataResponse<RoutineParam,
     * RoutineParamValue>> positive
     * @throws DiagnosticServerException
     *          If the current state is not valid.
     * @throws VciDeviceException
     *          If an error occurs during interaction with vci.
     */
    public TransactionResult<KeyedDataResponse<RoutineParam, RoutineParamValue>> request(
            Routine routine,
            Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException, VciDeviceException
    {
        // Both checks throw DiagnosticServerException before any parameters are read, so a null
        // routine or option map never reaches RoutineUtils.
        validateRequestRoutine(routine);
        validateRequestRoutineControlOption(routineControlOption);

        // Start request and response parameter lists drive both the encoding of the options and
        // the keys of the positive response.
        List<RoutineParam> requestParams =
                RoutineUtils.getStartRequestParameters(routine);
        List<RoutineParam> responseParams =
                RoutineUtils.getStartResponseParameters(routine);

        NegativeResponse negative = createNegativeResponseTemplate();

        // Response values are keyed by the routine's response parameters in order, each wrapped
        // into a RoutineParamValueImpl.
        KeyedDataResponse<RoutineParam, RoutineParamValue> positive =
                new KeyedDataResponseImpl<RoutineParam, RoutineParamValue>(
                        true,
                        (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                        (KeyProvider) new IndexedKeyProvider("param", responseParams),
                        new RoutineParamValueProvider());

        TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>> results =
                new TransactionResultImpl<KeyedDataResponse<RoutineParam, RoutineParamValue>>(
                        positive, negative);

        Servicelet service = new RequestServiceletNew(
                routine, routineControlOption, requestParams, responseParams, results);
        execute(service);
        return results;
    }

    private void validateSupportRequestRange(Short... tid)
            throws DiagnosticServerException
    {
        if (tid == null)
        {
            throw new DiagnosticServerException(MSGS01A);
        }
        // Counts the TIDs, not their values: an empty array fails here, as does a seventh entry.
        if (tid.length < MINRANGE)
        {
            throw new DiagnosticServerException(MSGS02A);
        }
        if (tid.length > MAXRANGE)
        {
            throw new DiagnosticServerException(MSGS03A);
        }
    }

    /**
     * Runs only after the range check, so tid is known to be non-null. A null element fails on
     * unboxing with a NullPointerException.
     */
    private void validateSupportRequestValues(Short... tid)
            throws DiagnosticServerException
    {
        int i = 0;
        for (; i < tid.length; i++)
        {
            // For example, 0x40 passes, while 0x41 as the second entry fails with "entry 2 is 65",
            // since the message shows the entry as 1-based and the value in decimal.
            if ((tid[i] % ENTITY_GROUP_SIZE) != 0)
            {
                throw new DiagnosticServerException(
                        MSGS04A + (i + 1) + MSGS04B + tid[i] + MSGS04C);
            }
        }
    }

    /**
     * A routine request must name a routine, not a group marker: the number must lie in
     * 0xE000..0xE0FF and its offset must not be a multiple of 0x20.
     */
    private void validateRequestRoutine(Routine routine)
            throws DiagnosticServerException
    {
        if (routine == null)
        {
            throw new DiagnosticServerException(MSGR01A);
        }
        int routineNumber = routine.getNumber();

        if ((routineNumber < REQUEST_RANGE_MIN_VALUE) || (routineNumber >
                REQUEST_RANGE_MAX_VALUE))
        {
            throw new DiagnosticServerException(
                    MSGR02A + Transform.toHexByte(routineNumber) + MSGR01B);
        }

        // For example, 0xE020 has offset 0x20 and r is 0, so it is rejected; 0xE021 gives r = 1
        // and passes. 0xE000 itself is rejected here as well.
        int r = (routineNumber - REQUEST_RANGE_MIN_VALUE) % ENTITY_GROUP_SIZE;

        if (r == 0)
        {
            throw new DiagnosticServerException(
                    MSGR02A + Transform.toHexByte(routineNumber) + MSGR03B);
        }
    }

    private void validateRequestRoutineControlOption(
            Map<SubField, Object> routineControlOption)
            throws DiagnosticServerException
    {
        if (routineControlOption == null)
        {
            throw new DiagnosticServerException(MSGR_NULL_CONTROL_OPTION);
        }
        // Null keys and null values are both rejected, so the later parameter conversion never
        // sees a null entry.
        if (routineControlOption.containsKey(null)
                || routineControlOption.containsValue(null))
        {
            throw new DiagnosticServerException(
                    MSGR_CONTROL_OPTION_NULL_ELEMENT);
        }
    }

    /** Value Provider for a routine parameter value */
    private static class RoutineParamValueProvider
            implements ValueProvider<RoutineParam, RoutineParamValue>
    {

        /**
         * Create a Value from the specified data.
         *
         * @param key    name or id of datum.
         * @param bc   raw data.
         *
         * @return the routine parameter value.
         */
        public RoutineParamValue createNewValue(RoutineParam key, ByteCollection bc)
        {
            return new RoutineParamValueImpl(key, bc);
        }
    }

    /**
     * Servicelet for RequestControl (support).
     */
    private final class SupportRequestServicelet
            extends Servicelet
    {
        /**
         * The validated TID array the servicelet encodes into its request.
         */
        private final Short[] tid;


        SupportRequestServicelet(ActiveServiceImpl service,
                                 OdxTransaction odxTransaction,
                                 TransactionResultImpl<KeyedDataResponse<Short,
                                         List<Short>>> result, Short[] tid)
        {
            super(service, odxTransaction, result);
            this.tid = tid;
        }

        /** {@inheritDoc} */
        public void populate(DataMap params)
        {
            // One length object serves every entry; the loop writes an indexed shortLength key per
            // TID and rewrites the same dataItemLength key on each pass.
            final DataLength length = new DataLength(0x7fff, LengthUnit.BIT);

            for (int i = 0; i < tid.length; i++)
            {
                params.put("shortLength." + RequestControlImpl.toHexString(i, 4), length);
                params.put("dataItemLength", length);
            }
        }


        @Override
        public Request getRequestData()
        {
            // Requests go to the target address of the factory that created this service.
            long address = RequestControlImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address,
                                                      (NumericCodec) UnsignedIntegerCodec.SINGLETON);

            // Each TID becomes its own wrapped byte collection, in the caller's order, stored as
            // one list under the tid key.
            List<ByteCollection> addrs = new ArrayList<ByteCollection>(tid.length);
            for (int i = 0; i < tid.length; i++)
            {
                addrs.add(ByteCollection.createWrap(
                        UnsignedIntegerCodec.encode(tid[i].shortValue())));
            }
            requestData.put("tid", addrs);

            return requestData;
        }

    }

    private final class RequestServiceletNew
            extends Servicelet<KeyedDataResponse<RoutineParam, RoutineParamValue>>
    {
        private final List<RoutineParam> responseParams;
        private final Map<SubField, Object> routineControlOption;
        private final Routine routine;
        private final List<RoutineParam> requestParams;

        RequestServiceletNew(
                Routine routine,
                Map<SubField, Object> routineControlOption,
                List<RoutineParam> requestParams,
                List<RoutineParam> responseParams,
                TransactionResultImpl<KeyedDataResponse<RoutineParam,
                        RoutineParamValue>> results)
        {
            // The ODX transaction is looked up once, at construction, by the name RequestControl.
            super(RequestControlImpl.this,
                  RequestControlImpl.this.findOdxTransaction("RequestControl"),
                  results);
            this.routineControlOption = routineControlOption;
            this.routine = routine;
            this.responseParams = responseParams;
            this.requestParams = requestParams;

        }

        /** {@inheritDoc} */
        public void populate(DataMap params)
        {
            // With no response parameters, no length entries are written at all.
            if (responseParams != null)
            {
                int i = 0;
                for (RoutineParam p : responseParams)
                {
                    // When the first response parameter is named RoutineInfo it gets the string
                    // "0" instead of a byte length. The index still advances, so later keys keep
                    // matching list positions: for [RoutineInfo, A of 2 bytes], key #0 holds "0"
                    // and key #1 holds 2 bytes.
                    if (i == 0 && "RoutineInfo".equals(p.getName()))
                    {
                        // special case
                        params.put("param-length#" + i++, "0");
                        continue;
                    }

                    params.put("param-length#" + i++, new DataLength(
                            (int) p.getByteSize(), LengthUnit.BYTE));
                }
            }

        }


        @Override
        public Request getRequestData()
                throws DiagnosticServerException
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("$Servicelet.getRequestData() - start");
            }

            long address = RequestControlImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address,
                                                      (NumericCodec) UnsignedIntegerCodec.SINGLETON);

            // The lower bound is excluded here, so 0xE000 puts no routine id, although validation
            // already rejects it.
            if ((routine.getNumber() > REQUEST_RANGE_MIN_VALUE) && (
                    routine.getNumber() <= REQUEST_RANGE_MAX_VALUE))
            {
                // Only the offset is encoded; for example, routine 0xE021 sends 0x21.
                byte[] routineId = UnsignedIntegerCodec.encode(routine.getNumber()
                                                          - REQUEST_RANGE_MIN_VALUE);

                // This local routine shadows the field only inside the block.
                ByteCollection routine = ByteCollection.createWrap(routineId);
                requestData.put(ROUTINE_ID_KEY, routine);
            }

            // Three outcomes: converted options when both lists are present, an empty list when
            // the routine has no request parameters, or null when options are missing.
            List<ByteCollection> options = null;
            if (requestParams != null)
            {
                if (routineControlOption != null)
                {
                    options = EtisUtility.convertRoutineParametersToByteCollections(
                            requestParams, routineControlOption, RequestControlImpl.this.getServiceFactory()
                                    .getMdxResolver());
                }
                else
                {
                    // request() rejects a null option map first, and it is the only place this
                    // servicelet is built, so this branch is not reached from request().
                    LOG.warn(
                            "Routine request parameters !=null routineControlOptions == null ");
                }
            }
            else
            {
                options = new ArrayList<ByteCollection>();
            }
            requestData.put(ROUTINE_REQUEST_PARAM_KEY, options);

            return requestData;
        }

    }
}
