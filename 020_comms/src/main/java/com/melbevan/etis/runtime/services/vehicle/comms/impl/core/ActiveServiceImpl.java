package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SprSupported;
import com.melbevan.etis.runtime.mdx.SubfunctionsSupported;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.BuilderException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.ServiceListener;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.impl.ServiceListenerHelper;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingDataBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.NegativeResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.ServiceletExecutor;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-service wrapper pairing the MDX and ODX definitions of one diagnostic service, holding
 * request flags (positive response suppression, multiple responses, repeat, single frame) that the
 * executor reads when a servicelet runs.
 */
public class ActiveServiceImpl implements ActiveService
{
    private static final Logger LOG = LoggerFactory.getLogger(ActiveServiceImpl.class);

    public static final ByteCollection SPR_ON = ByteCollection.parse("0x01");
    public static final ByteCollection SPR_OFF = ByteCollection.parse("0x00");

    private Service mdxService;
    private OdxService odxService;
    private final ServiceletExecutor serviceletExecutor = new ServiceletExecutor();


    protected AbstractServiceFactory serviceFactory;


    private ServiceListenerHelper eventHelper = new ServiceListenerHelper();

    /**
     * Null means never set; isPositiveResponseMessageSuppressed() reads null as false.
     */
    private Boolean positiveResponseMessageSuppressed = null;
    /**
     * Null means never set; isMultipleResponsesExpected() reads null as true.
     */
    private Boolean multipleResponsesExpected; //set to null, functional addressed services are multi response by default
    private boolean repeatTransactionEnabled = true;
    private boolean singleFrameResponseOnly = false;

    public ActiveServiceImpl(Service mdxService, OdxService odxService)
    {
        // Asserts only run with -ea, so in normal runs a null argument is stored and fails later
        // on first use.
        assert (mdxService != null);
        assert (odxService != null);
        this.mdxService = mdxService;
        this.odxService = odxService;
    }

    public void addListener(ServiceListener serviceListener)
    {
        this.eventHelper.addListener(serviceListener);
    }

    public void removeListener(ServiceListener serviceListener)
    {
        this.eventHelper.removeListener(serviceListener);
    }

    public Service getMdxService()
    {
        return mdxService;
    }

    public OdxService getOdxService()
    {
        return this.odxService;
    }

    public OdxTransaction getOdxTransaction(String name) throws DiagnosticServerException
    {
        OdxTransaction transaction = this.odxService.getTransaction(name);
        if (transaction == null)
        {
            throw new DiagnosticServerException("Unable to locate ODX transaction name=" + name);
        }
        return transaction;
    }

    public OdxTransaction findOdxTransaction(String name)
    {
        return this.odxService.getTransaction(name);
    }

    /**
     * Left-pads the upper-case hex of i with zeros to length, e.g. (10, 4) gives "000A". Throws
     * when the digits exceed length; a negative int always gives 8 digits, so it fails for any
     * length under 8.
     */
    protected static String toHexString(int i, int length)
            throws NumberFormatException
    {
        String hex = Integer.toHexString(i).toUpperCase();
        int padding = length - hex.length();
        if (padding > 0)
        {
            char[] paddingChars = new char[ padding ];
            Arrays.fill(paddingChars, '0');
            hex  = new String(paddingChars) + hex;
        }
        else if (padding < 0)
        {
            throw new NumberFormatException(hex + " exceeds length " + length);
        }
        return hex;
    }


    protected static String toHexString(byte b)
    {
        // The byte is masked to its unsigned value so every byte yields two hex digits.
        return "0x" + toHexString(b & 0xFF, 2);
    }

    /**
     * Does not run the transaction: it only wires the servicelet's listeners into its result and
     * hands the servicelet back as the async handle.
     */
    protected <R extends Response> AsyncTransaction<R> asyncExecute(Servicelet<R> servicelet)
    {
        if (servicelet == null)
        {
            throw new IllegalArgumentException("null servicelet");
        }


        TransactionResultImpl<R> result = servicelet.getResult();
        result.prepareEvents(servicelet.getTransactionListeners(), servicelet.getStateListeners());

        return servicelet;
    }


    protected <R extends Response> TransactionResult<R> execute(Servicelet<R> servicelet)
            throws VciDeviceException, DiagnosticServerException
    {
        return rawExecute(servicelet);
    }

    public <R extends Response> TransactionResult<R> rawExecute(Servicelet<R> servicelet)
            throws VciDeviceException, DiagnosticServerException
    {

        try
        {
            // Timing is built per call from the current factory, MDX and ODX, so a factory set
            // after construction is still picked up.
            TimingData timingData = createTimingData(servicelet);

            return serviceletExecutor.execute(this, servicelet, timingData);
        }
        catch (BuilderException e)
        {
            // Builder failures are rethrown as DiagnosticServerException so callers handle only
            // the declared exception types.
            throw new DiagnosticServerException("Unable to initialise timing data for transaction", e);
        }
    }

    public TimingData createTimingData(Servicelet servicelet)
            throws BuilderException
    {
        TimingDataBuilder builder = new TimingDataBuilder(servicelet).withServiceFactory(serviceFactory)
                .withMdx(mdxService).withOdx(odxService);
        TimingData timingData = builder.build();
        return timingData;
    }


    public static void logTransactionResults(Logger log, TransactionResult<?> results)
            throws DataDecodingException
    {


        // The guard skips walking both response lists when debug is off.
        if (log.isDebugEnabled())
        {
            log.debug("positive responses=" + results.getPositiveResponses().size());
            for (int i = 0; i < results.getPositiveResponses().size(); i++)
            {
                Response response = results.getPositiveResponses().get(i);

                log.debug("Positive response[" + i + "]=" + response);
            }

            log.debug("negative responses=" + results.getNegativeResponses().size());
            for (int i = 0; i < results.getNegativeResponses().size(); i++)
            {
                SimpleDataResponse<Byte> response = results.getNegativeResponses().get(i);
                log.debug("Negative response[" + i + "]=" + response);
            }
        }
    }

    /**
     * Creates the template of this service's negative responses; protocol families override it with their
     * own layout. By default the NRC is one unsigned byte held under "errorCode".
     *
     * @return a new negative response template
     */
    protected NegativeResponse createNegativeResponseTemplate()
    {
        return new NegativeResponseImpl(UnsignedIntegerCodec.SINGLETON, "errorCode",
                UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }

    /**
     * Puts the suppress-positive-response bit of the request under "sprmib"; protocol families override it
     * with their own rule.
     *
     * @param requestData the request being built
     * @throws OdxFieldException if the ODX of the service cannot carry the bit
     */
    protected void populateSprData(Request requestData) throws OdxFieldException
    {
        requestData.put("sprmib", isPositiveResponseMessageSuppressed() ? SPR_ON : SPR_OFF);
    }

    public void setServiceFactory(AbstractServiceFactory serviceFactory)
    {
        this.serviceFactory = serviceFactory;
    }

    public ServiceFactory getServiceFactory()
    {
        return this.serviceFactory;
    }


    /**
     * Test whether the MDX & ODX agree with the suppressability of this functions
     * positive response message
     * @return true if MDX & ODX agree that subfunction can be suppressed
     */
    public boolean isPositiveResponseMessageSuppressable()
    {
        // MDX is consulted first; ODX is checked only when MDX allows suppression, so both must
        // agree for a true result.
        boolean suppressable = isPositiveResponseMessageSuppressableInMDX();

        try
        {
            if (suppressable)
            {
                suppressable = isPositiveResponseMessageSuppressableInODX();

            }
        } catch (OdxFieldException e) {
            // An ODX failure is logged but not rethrown; suppression is then reported as not
            // supported.
            LOG.warn("Problem calculating SPR suppressable in ODX", e);
            suppressable = false;
        }

        return suppressable;
    }

    /**
     * Missing SubfunctionsSupported or SprSupported entries count as not suppressable.
     */
    private boolean isPositiveResponseMessageSuppressableInMDX()
    {
        Service svc = getMdxService();

        SubfunctionsSupported sfs = svc.getSubfunctionsSupported();
        if (sfs != null)
        {
            SprSupported spr = sfs.getSprSupported();
            if (spr != null)
            {
                return spr.isValue();
            }
        }

        return false;
    }

    /**
     * Returns true when suppression was not requested. When it was, every transaction of the
     * service must hold an "sprmib" element; the first one without it throws, so the false
     * assignment is never returned.
     */
    private boolean isPositiveResponseMessageSuppressableInODX() throws OdxFieldException
    {
        boolean isSPRMIBinODX = true;
        boolean isInRequest = isPositiveResponseMessageSuppressed();

        if (isInRequest)
        {
            OdxElement isInOdx = null;
            Map<String, OdxTransaction> transactions = odxService.getTransactions();
            //loop through each transaction within the service
            for (String transactionName : transactions.keySet())
            {
                isInOdx = odxService.getTransaction(transactionName).findElement("sprmib");

                //if it is required to suppress the SPMIB and the element is found for the element, then the service should be suppressed.
                if (isInRequest && isInOdx != null)
                {
                    isSPRMIBinODX = true;
                }
                //if is required to set the PDU with the SPMIB but the element is not found in ODX for the
                //Transaction, alert the user of the problem and the response will fail.
                else if (isInRequest && isInOdx == null)
                {
                    LOG.warn("Requested SPRMIB for Transaction:'" + transactionName + "' in Service ID: '" + odxService.getNumber() + "' NOT supported by ODX");
                    isSPRMIBinODX = false;
                    throw new OdxFieldException(odxService.getLineNumber(), "sprmib");
                }
            }
        }

        return isSPRMIBinODX;
    }

    /**
     * Is the PDU set up to suppress positive response message?
     */
    public boolean isPositiveResponseMessageSuppressed()
    {
        return (positiveResponseMessageSuppressed == null) ? false : positiveResponseMessageSuppressed;
    }

    /**
     * Set whether the PDU (and hence therefore service execution response) is to be re-configured to
     * suppress the positive response message or not
     * <p>
     * Note: service support for suppressing positive response messages is set in the MDX file.
     * </p>
     * @param positiveResponseMessageSuppressed flag set - true if positive response message is to be suppressed, false otherwise
     */
    public void setPositiveResponseMessageSuppressed(boolean positiveResponseMessageSuppressed){
        this.positiveResponseMessageSuppressed  = positiveResponseMessageSuppressed;
    }

    /**
     * Single frame response only
     * @return the single frame only
     */
    public boolean isResponseSingleFrameOnly()
    {
        return singleFrameResponseOnly;
    }

    /**
     * One-way switch: there is no way to clear it again on this instance.
     */
    public void setResponseSingleFrameOnly()
    {
        singleFrameResponseOnly = true;
    }

    public boolean isMultipleResponsesExpected()
    {
        return (multipleResponsesExpected == null) ? true : multipleResponsesExpected;
    }

    /**
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.ActiveService#setMultipleResponsesExpected(boolean)
     */
    public void setMultipleResponsesExpected(boolean multipleResponses)
    {
        multipleResponsesExpected = multipleResponses;
    }

    public void setRepeatTransactionEnabled(boolean enabled)
    {
        this.repeatTransactionEnabled = enabled;
    }

    public boolean isRepeatTransactionEnabled()
    {
        return repeatTransactionEnabled;
    }

    public AbstractServiceFactory getAbstractServiceFactory()
    {
        return serviceFactory;
    }

    public ServiceListenerHelper getServiceListeners()
    {
        return eventHelper;
    }
}
