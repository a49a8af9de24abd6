/*
 * Sends read-DTC-information requests and turns the answers into typed DTC responses. Each public
 * report method follows the same path. It picks a one-byte sub-function constant and builds an
 * empty response template. It wraps both in a private inner servicelet bound to a named ODX
 * transaction, runs it with execute, and then reads the TransactionResult back. Each servicelet's
 * getRequestData fills the request with the target address, the SPR data, the sub-function and any
 * mask, DTC or record-number bytes. Most getters then walk the positive responses and resolve them
 * against the service factory's MDX resolver. Async variants build the same servicelets but pass
 * them to asyncExecute, so whatever population happens there runs inside the servicelets'
 * afterExecute overrides.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.DidsSupportedBySnapshot;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcContinuousParameters;
import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.DtcFailureInfo;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SnapshotParameters;
import com.melbevan.etis.runtime.mdx.SnapshotRecordData;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.mdx.SubfunctionsSupported;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.EtisUtility;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcAndStatusRecordListResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcCountResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcExtendedDataRecordByDtcNumberResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcKeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcListWithStatusResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcRecordListWithStatusResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcSeverityResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcSnapshotIdentificationResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcSnapshotRecordByDtcNumberResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.DtcSnapshotRecordByRecordNumberResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadDTCInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcAndStatusRecordListResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcCountResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcExtendedDataRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcKeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSeverityResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotIdentificationResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByRecordNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the Read DTC Information service.
 * 
 *
 */
public class ReadDTCInformationImpl extends ISO14229ServiceImpl implements ReadDTCInformation
{
	/**
	 * Shared by every method and inner servicelet. Each debug call is wrapped in isDebugEnabled so
	 * the argument strings are only concatenated when debug logging is on.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger( ReadDTCInformationImpl.class );

	public static final String CLEAR_DIAGNOSTIC_INFORATION = "clear-diagnostic-information";

	public static final String GROUP_OF_DTC_KEY = "group-of-dtc";

	/**
	 * Parameter name for all Read DTC sub-function calls.
	 */
	private static final String SUBFUNCTION = "SubFunction";

	/**
	 * Constructor
	 * 
	 * @param mdxService
	 *            the Mdx DiagService definition for this implementation
	 * @param odxService
	 *            the Odx DiagService definition for this implementation
	 */
	public ReadDTCInformationImpl(
			final Service mdxService,
			final OdxService odxService )
	{
		// The MDX Service given here is read back later through getMdxService, so
		// reportDTCSnapshotRecordByDTCNumber can check which sub-functions it lists.
		super( mdxService, odxService );
	}

	/**
	 * Fetches the resolver from the service factory on each call instead of caching it. The result
	 * goes straight into the response-object constructors below, so a response built while no
	 * factory is attached receives null.
	 */
	private MdxResolver getMdxResolver()
    {
        // TODO Resolver should probably be a constructor instantiation
        AbstractServiceFactory abstractServiceFactory = getAbstractServiceFactory();
        // With no factory there is no resolver to hand out, and callers receive null instead of an
        // exception.
        if(abstractServiceFactory != null)
        {
            return abstractServiceFactory.getMdxResolver();
        }
        return null;
    }

	/**
	 * {@inheritDoc}
	 */
	public TransactionResult< DtcCountResponse > reportNumberOfDTCByStatusMask(
			final Set< DtcStatusBit > statusMask)
			throws DiagnosticServerException,
			VciDeviceException
	{
		// Assertions are only checked when the JVM runs with them enabled, so in normal runs a
		// null mask is not stopped here and reaches EtisUtility.getStatusBits inside the
		// servicelet constructor.
		assert ( statusMask != null );

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportNumberOfDTCByStatusMask(statusMask=" + statusMask
					+ ") - start" );
		}

		// Boxed as Byte because every servicelet constructor takes a Byte and unwraps it with
		// byteValue into a one-byte ByteCollection.
		Byte subFunction = ( byte ) SUBFUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_STATUS_MASK;

		// A count response needs no MDX resolver, unlike the list responses, so this constructor
		// takes only the flag and the integer codec.
		DtcCountResponse response = new DtcCountResponseImpl( true,
				UnsignedIntegerCodec.SINGLETON );

		// Passing a DtcCountResponse selects the servicelet constructor bound to the
		// "report-by-status-mask-DTCCount" transaction. Its afterExecute later recognises that
		// name and skips DTC table population.
		ReportByStatusMaskServicelet report = new ReportByStatusMaskServicelet(
				subFunction, statusMask, response );

		// Runs the ODX transaction through the servicelet. The result stays inside the servicelet
		// and is only reached through the typed getter on the next line.
		report.executeServicelet();

		// The count getter returns the raw result without touching the responses, because a count
		// carries no DTCs to resolve.
		TransactionResult< DtcCountResponse > results = report.getDtcCountResponse();
                
                // The results are logged only at debug level. The same object is returned whether
                // or not it was logged.
                if ( LOG.isDebugEnabled() )
		{
			ActiveServiceImpl.logTransactionResults( LOG, results );
		}

		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcListWithStatusResponse > reportDTCByStatusMask(
			final Set< DtcStatusBit > statusMask )
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
		// The servicelet comes from the same factory method the async variant uses, so both paths
		// send an identical request for the same mask.
		ReportByStatusMaskServicelet report = createReportByStatusMaskServicelet( statusMask );
                
                report.executeServicelet() ;
              
                // The list getter walks every positive response and calls populateDTCTable with
                // the factory's MDX resolver before the result is returned.
                TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
		
                if ( LOG.isDebugEnabled() )
                {
                    logTransactionResults( LOG, results ) ;
                }

		return results ;
	}
    
        /**
         * 
         * {@inheritDoc}
         */
        public TransactionResult< DtcListWithStatusResponse > reportDTCByStatusMask(
                        final byte statusMask )
                                        throws VciDeviceException, DiagnosticServerException, XPathException
        {
                // The byte overload sends the caller's mask byte as it is, with no DtcStatusBit
                // conversion, so any bit pattern, including zero, reaches the request.
                ReportByStatusMaskServicelet report = createReportByStatusMaskServicelet( statusMask );
        
                report.executeServicelet();

                TransactionResult<DtcListWithStatusResponse> results =  report.getDtcListWithStatusResponse();

                if ( LOG.isDebugEnabled() )
                {
                        logTransactionResults( LOG, results );
                }
                return results;		
        }

    /**
     * Creates servicelet for use in decoding the response.
     *
     * @param statusMask the DTC status mask bits
     * @return the servicelet instance.
     *
     */
    private ReportByStatusMaskServicelet createReportByStatusMaskServicelet(Set<DtcStatusBit> statusMask) {
        // As in the other Set-based builders, this only guards when assertions are enabled.
        assert (statusMask != null);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("reportDTCByStatusMask(statusMask=" + statusMask
                    + ") - start");
        }
        // Plain report-by-status-mask uses the same sub-function constant as the record-list and
        // status-record-list builders. Only the response type and servicelet class differ.
        Byte subFunction = (byte) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;
        // The list response receives the resolver at construction. getDtcListWithStatusResponse
        // also resolves each positive response against the factory's resolver after execution.
        DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON ,
            getMdxResolver());
 
        // Picks the servicelet constructor that takes a DtcListWithStatusResponse and a Set. It
        // binds to "report-by-status-mask-DTCList" and converts the set with
        // EtisUtility.getStatusBits.
        return new ReportByStatusMaskServicelet(subFunction, statusMask, response);
    }
    
         /**
         * Overload of createReportByStatusMaskServicelet. Used for building a Servicelet for additional parsing by a service.
         * Creates servicelet for use in decoding the response.
         *
         * @param statusMask the DTC status mask bits
         * @return the servicelet instance.
         */
        private ReportByStatusMaskServicelet createReportByStatusMaskServicelet( final byte statusMask )
		{
		  // No null check is needed here because a primitive byte cannot be null.
		  if ( LOG.isDebugEnabled() )
		  {
			LOG.debug( "reportDTCByStatusMask(statusMask=" + statusMask
					+ ") - start" );
		  }
 
          // Same sub-function as the Set overload. Only the encoding of the mask parameter
          // differs.
          Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;

          DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
        		  getMdxResolver());
 
          // Resolves to the byte constructor, which wraps the single mask byte in a one-element
          // array instead of converting a set.
          return new ReportByStatusMaskServicelet(subFunction, statusMask, response);
    }
        
        /**
         * {@inheritDoc}
         */
        public AsyncTransaction<DtcListWithStatusResponse> asyncReportDTCByStatusMask(
			final Set< DtcStatusBit > statusMask )
        {
            // No getter is called on this path, so the servicelet's afterExecute override is its
            // only place where the DTC table of each positive response is populated.
            ReportByStatusMaskServicelet servicelet = createReportByStatusMaskServicelet( statusMask );
            return asyncExecute(servicelet);
        }

        /**
         * 
         * {@inheritDoc}
         */
        public AsyncTransaction<DtcListWithStatusResponse> asyncReportDTCByStatusMask(
                        final byte statusMask )
        {
            // Same as the Set variant except for how the mask byte is built. Population again
            // relies on afterExecute.
            ReportByStatusMaskServicelet servicelet = createReportByStatusMaskServicelet(statusMask);

            return asyncExecute(servicelet);
        }
        
        /**
	 * {@inheritDoc}
	 */
        @Override
        public TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(
			final Set< DtcStatusBit > statusMask )
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
            // Record-list variant: same sub-function and DTCList transaction as
            // reportDTCByStatusMask, but the response type is DtcRecordListWithStatusResponse and
            // decoding is done by ReportDtcRecordByStatusMaskServicelet.
            ReportDtcRecordByStatusMaskServicelet report = createReportDtcRecordByStatusMaskServicelet( statusMask );
                
            report.executeServicelet();
            
            // The getter caches its first result inside the servicelet. Because afterExecute has
            // already called it, this call returns the cached, already populated result.
            TransactionResult<DtcRecordListWithStatusResponse> results =  report.getDtcRecordListWithStatusResponse();
                
            if ( LOG.isDebugEnabled() )
            {
                logTransactionResults( LOG, results );
            }		

            return results;
        }

        /*
        * Overload of reportDTCStatusByStatusMask() that takes a byte mask as input.
        * <p>
        * All odx-positive-response-parameter-ref elements will be parsed to the extent
        * defined in the ODX.
        * </p>
        * <p>
        * This will support multiple positive responses. .
        * </p>
        * @param final byte statusMask The status mask..
        * @return the specified TransactionResult, populated with one or more
        * DtcRecordListWithStatusResponses and other DiagnosticResponses as available.
        */
        @Override
        public TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(
			final byte statusMask )
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
            // Despite its name, the builder called here produces the same
            // ReportDtcRecordByStatusMaskServicelet as the Set path, only with the raw mask byte.
            ReportDtcRecordByStatusMaskServicelet report = createReportDtcAndFailureTypeByStatusMaskServicelet( statusMask );
                
		report.executeServicelet();
                
                TransactionResult<DtcRecordListWithStatusResponse> results =  report.getDtcRecordListWithStatusResponse();
		
                if ( LOG.isDebugEnabled() )
		{
                    logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
        * {@inheritDoc}
        */
        public AsyncTransaction<DtcRecordListWithStatusResponse> asyncReportDTCStatusByStatusMask(
			final Set< DtcStatusBit > statusMask )
        {
            // The servicelet's afterExecute calls the caching getter, so responses handed back
            // through the async transaction have their DTC tables populated.
            ReportDtcRecordByStatusMaskServicelet servicelet = createReportDtcRecordByStatusMaskServicelet( statusMask );
            return asyncExecute(servicelet);
        }

        /**
         * 
         * {@inheritDoc}
         */
        @Override
        public AsyncTransaction<DtcRecordListWithStatusResponse> asyncReportDTCStatusByStatusMask(
			final byte statusMask)
        {
            // Uses the byte-mask builder. Population is left to afterExecute as in the Set
            // variant.
            ReportDtcRecordByStatusMaskServicelet servicelet = createReportDtcAndFailureTypeByStatusMaskServicelet( statusMask );

            return asyncExecute(servicelet);
        }
        
        /**
         * Creates servicelet for use in decoding the response.
         *
         * @param statusMask the DTC status mask bits
         * @return the servicelet instance.
         */
        private ReportDtcRecordByStatusMaskServicelet createReportDtcRecordByStatusMaskServicelet( final Set< DtcStatusBit > statusMask )
		{
		  // Guards only when assertions are enabled. A null set would otherwise reach
		  // EtisUtility.getStatusBits.
		  assert ( statusMask != null );

		  if ( LOG.isDebugEnabled() )
		  {
			LOG.debug( "reportDTCByStatusMask(statusMask=" + statusMask
					+ ") - start" );
		  }

		  Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;

		  // The record-list response gets the resolver at construction, like the other list
		  // responses.
		  DtcRecordListWithStatusResponse response = new DtcRecordListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                          getMdxResolver());
                  // Resolves to the Set constructor of the record-list servicelet, which converts
                  // the mask with EtisUtility.getStatusBits.
                  return new ReportDtcRecordByStatusMaskServicelet(subFunction, statusMask, response);
        }
        
        	
        /**
        * Overload of createReportDtcRecordByStatusMaskServicelet. Used for building a Servicelet for additional parsing by a service.
        * Creates servicelet for use in decoding the response.
        *
        * @param statusMask the DTC status mask bits
        * @return the servicelet instance.
        */
        private ReportDtcRecordByStatusMaskServicelet createReportDtcAndFailureTypeByStatusMaskServicelet( final byte statusMask )
		{
		  if ( LOG.isDebugEnabled() )
		  {
			LOG.debug( "reportDTCByStatusMask(statusMask=" + statusMask
					+ ") - start" );
		  }

		  // The same sub-function constant as every other status-mask builder in this class.
		  Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;

		  DtcRecordListWithStatusResponse response = new DtcRecordListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                          getMdxResolver());

                  // Resolves to the byte constructor, which stores the mask as a one-byte wrapped
                  // array.
                  return new ReportDtcRecordByStatusMaskServicelet(subFunction, statusMask, response);
        }

        /**
	 * {@inheritDoc}
	 */
        @Override
	public TransactionResult<DtcAndStatusRecordListResponse> reportDTCAndStatusRecordListByStatusMask(
			final Set<DtcStatusBit> statusMask) throws DiagnosticServerException,
			VciDeviceException, XPathException
	{
    	// Status-record-list variant: same sub-function and DTCList transaction, decoded into
    	// DtcAndStatusRecordListResponse objects.
    	ReportDtcAndStatusRecordListByStatusMaskServicelet servicelet =
    			createReportDtcAndStatusRecordListByStatusMaskServicelet( statusMask );
		servicelet.executeServicelet();
                
                // The first call to the servicelet's getter, made from afterExecute during
                // execution, populates and caches. This call returns that same cached result.
                TransactionResult<DtcAndStatusRecordListResponse> results = servicelet.getDtcAndStatusRecordListWithStatusResponse();
		
                if ( LOG.isDebugEnabled() )
		{
			logTransactionResults( LOG, results );
		}

		return results;
	}
        
        /**
        * Overload of reportDTCAndStatusRecordListByStatusMask() that takes a byte mask as input.
        * <p>
        * All odx-positive-response-parameter-ref elements will be parsed to the extent
        * defined in the ODX.
        * </p>
        * <p>
        * This will support multiple positive responses. .
        * </p>
        * @param final byte statusMask The status mask.
        * @return the specified TransactionResult, populated with one or more
        * DtcAndStatusRecordListWithStatusResponse and other DiagnosticResponses as available.
        */
    @Override
    public TransactionResult<DtcAndStatusRecordListResponse> reportDTCAndStatusRecordListByStatusMask(
                final byte statusMask) throws DiagnosticServerException,
                VciDeviceException, XPathException
    {
        // Byte-mask overload: identical flow to the Set version except for how the mask parameter
        // is encoded.
        ReportDtcAndStatusRecordListByStatusMaskServicelet servicelet =
                        createReportDtcAndStatusRecordListByStatusMaskServicelet( statusMask );
        servicelet.executeServicelet();

        TransactionResult<DtcAndStatusRecordListResponse> results =  servicelet.getDtcAndStatusRecordListWithStatusResponse();

        if ( LOG.isDebugEnabled() )
        {
                logTransactionResults( LOG, results );
        }
        return results;
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    public AsyncTransaction<DtcAndStatusRecordListResponse> asyncReportDTCAndStatusRecordListByStatusMask(
                final Set< DtcStatusBit > statusMask)
    {
        // No getter is called on this path, so the populated result is produced only by the
        // servicelet's afterExecute call to its caching getter.
        ReportDtcAndStatusRecordListByStatusMaskServicelet servicelet =
                        createReportDtcAndStatusRecordListByStatusMaskServicelet( statusMask );
        return asyncExecute(servicelet);
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadDTCInformation.asyncReportDTCAndStatusRecordListByStatusMask(byte statusMask)
     */
    @Override
    public AsyncTransaction<DtcAndStatusRecordListResponse> asyncReportDTCAndStatusRecordListByStatusMask(
                    final byte statusMask)
    {
        // Same as the Set async variant, with the mask byte wrapped as given.
        ReportDtcAndStatusRecordListByStatusMaskServicelet servicelet =
        		createReportDtcAndStatusRecordListByStatusMaskServicelet( statusMask );
        return asyncExecute(servicelet);
    }
	
	/**
     * Creates servicelet for use in decoding the response.
     *
     * @param statusMask the DTC status mask bits
     * @return the servicelet instance.
     */
    private ReportDtcAndStatusRecordListByStatusMaskServicelet createReportDtcAndStatusRecordListByStatusMaskServicelet(
                    final Set< DtcStatusBit > statusMask)
    {
      // Guards against a null set only when assertions are enabled.
      assert ( statusMask != null );

      if ( LOG.isDebugEnabled() )
      {
        LOG.debug( "reportDTCByStatusMask(statusMask=" + statusMask
                + ") - start" );
      }

      Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;

      // The status-record-list response gets the resolver at construction, like the other list
      // responses.
      DtcAndStatusRecordListResponse response = new DtcAndStatusRecordListResponseImpl(
    		  true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

      return new ReportDtcAndStatusRecordListByStatusMaskServicelet(subFunction, statusMask, response);
    }
	
    /**
     * Byte-mask counterpart of the builder above. No null check is needed for a primitive byte.
     */
    private ReportDtcAndStatusRecordListByStatusMaskServicelet createReportDtcAndStatusRecordListByStatusMaskServicelet(
            final byte statusMask)
    {
	    if ( LOG.isDebugEnabled() )
	    {
	        LOG.debug( "reportDTCByStatusMask(statusMask=" + statusMask + ") - start" );
	    }
	    Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK;
	    DtcAndStatusRecordListResponse response = new DtcAndStatusRecordListResponseImpl(
                        true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

      // Resolves to the byte constructor of ReportDtcAndStatusRecordListByStatusMaskServicelet.
      return new ReportDtcAndStatusRecordListByStatusMaskServicelet(subFunction, statusMask, response);
    }
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcSnapshotIdentificationResponse > reportDTCSnapshotIdentification()
			throws  DiagnosticServerException, VciDeviceException, XPathExpressionException
	{
            // Snapshot identification takes no mask or DTC, so the request carries only the
            // sub-function besides the SPR data.
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportDTCSnapshotIdentification() - start" );
            }
            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_IDENTIFICATION;
            // Built without a resolver. The servicelet instead calls populate with the factory's
            // resolver on each positive response after execution.
            DtcSnapshotIdentificationResponse response = new DtcSnapshotIdentificationResponseImpl(
			true, UnsignedIntegerCodec.SINGLETON );
            ReportByDTCSnapshotIdentificationServicelet report = new ReportByDTCSnapshotIdentificationServicelet(
			subFunction, response );
            // This servicelet names its run method executeServlet. It runs the transaction,
            // populates every positive response and returns the result in one step.
            report.executeServlet();
            // getResult is read again after executeServlet has already populated the responses, so
            // the returned result holds the populated objects.
            TransactionResult<DtcSnapshotIdentificationResponse> results =  report.getResult();

            if ( LOG.isDebugEnabled() )
            {
                ActiveServiceImpl.logTransactionResults( LOG, results );
            }
            return results;		
	}
        
        /**
	 * {@inheritDoc}
	 */
        @Override
        public TransactionResult< DtcSnapshotRecordByDtcNumberResponse > reportDTCSnapshotRecordByDTCNumber(
			final Dtc dtc, final DtcFailureType dtcFailureType,
			final Byte dtcSnapshotRecordNumber )
			throws DiagnosticServerException, VciDeviceException
	{
            // Stays null when the MDX service lists no supported sub-functions (sfs is null). In
            // that case no request is sent and the caller receives null.
            TransactionResult<DtcSnapshotRecordByDtcNumberResponse> results = null;
		
            Service svc = getMdxService();
            SubfunctionsSupported sfs = svc.getSubfunctionsSupported();
                
            // Reset by every list entry examined, so it holds whether the most recently checked
            // entry matched.
            boolean isSubFunction1904Supported = false;
            
            if ( sfs != null ) {
                List<SubfunctionParameter> sfList = sfs.getSubfunctionParameter();
                ListIterator<SubfunctionParameter> sfListItr = sfList.listIterator();

                // Linear scan of the MDX sub-function list for an entry whose id equals the fixed
                // string. The break stops at the first match; without it a later non-matching
                // entry would set the flag back to false.
                while(sfListItr.hasNext()){
                    isSubFunction1904Supported = sfListItr.next().getId().equals("service_19_sf_04");
                    if (isSubFunction1904Supported) {
                        break;
                    }
                }

                // The request is only sent when the MDX declares the sub-function. Otherwise the
                // method fails rather than querying the ECU.
                if (isSubFunction1904Supported) {	
			// The failure type is optional, so it is only logged when one was given. It is logged
			// at info level regardless of debug settings.
			if(dtcFailureType != null)
			{
                            LOG.info(	"Failure type number is: " + dtcFailureType.getNumber());
			}
					
                    // Delegates request construction to the same builder the async variant uses,
                    // so both encode the DTC and failure type identically.
                    ReportDTCSnapshotByDTCNumberServicelet report = createDTCSnapshotRecordByDTCNumber( dtc, dtcFailureType, dtcSnapshotRecordNumber );
		    report.executeServicelet();
                    // The servicelet's own executeServicelet returns the result without
                    // per-response population, so getResult here returns the same unpopulated
                    // responses.
                    results = report.getResult();
                    
		    if ( LOG.isDebugEnabled() )
		    {
                        ActiveServiceImpl.logTransactionResults( LOG, results );
                    }
                }
                else
                {
                    // Logs the DTC number before throwing, so the rejected request can be traced.
                    // dtc.getNumber is dereferenced here, which requires a non-null dtc.
                    LOG.warn("Service 19 SF 04 request was not made for @dtc " + dtc.getNumber() + " Subfunction not supported in MDX");
                    // MdxResolutionException is thrown although it is not in the method's throws
                    // clause, so it must be unchecked or a subtype of a declared exception for
                    // this to compile.
                    throw new MdxResolutionException("Service 19 SF 04 is not supported in MDX");
                }
            }
            return results;		
	}

	/**
	 * Create servicelet for use in decoding the response.
	 * 
	 * @param dtc
	 *            the DTC to search for when multiple DTCs are included in a
	 *            response.
	 * @param dtcFailureType
	 *            The DTC failure type to search for.
	 * @param dtcSnapshotRecordNumber
	 *            the snapshot data record number to search for when multiple
	 *            records are included in a response.
	 * @return a candidate for use in a call to {@link #execute}.
	 */
	private ReportDTCSnapshotByDTCNumberServicelet createDTCSnapshotRecordByDTCNumber(
			final Dtc dtc, final DtcFailureType dtcFailureType,
			final Byte dtcSnapshotRecordNumber )
	{
		// Only enforced with assertions enabled. The servicelet constructor dereferences both dtc
		// and dtcSnapshotRecordNumber.
		assert ( dtc != null );
		assert ( dtcSnapshotRecordNumber != null );

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportDTCSnapshotRecordByDTCNumber(dtc=" + dtc
					+ ", dtcFailureType=" + dtcFailureType
					+ ", dtcSnapshotRecordNumber=" + dtcSnapshotRecordNumber
					+ ") - start" );
		}

		// The sub-function is shared with the Integer overload, so both overloads target the same
		// ODX transaction.
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER;

		// The response gets the resolver at construction. Nothing later in this path calls
		// populate on it.
		DtcSnapshotRecordByDtcNumberResponse response = new DtcSnapshotRecordByDtcNumberResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver() );

		// The Dtc constructor combines the DTC number and failure type into the 3-byte mask record
		// itself.
		return new ReportDTCSnapshotByDTCNumberServicelet(subFunction, dtc,
				 dtcFailureType, dtcSnapshotRecordNumber, response );
	}

        /*
        * Overload of reportDTCSnapshotRecordByDTCNumber() that takes the DTC and
        * failure type already combined into a single value.
        */
	public TransactionResult< DtcSnapshotRecordByDtcNumberResponse > reportDTCSnapshotRecordByDTCNumber(
			final Integer dtcAndFailureType, final Byte dtcSnapshotRecordNumber )
			throws DiagnosticServerException, VciDeviceException
	{
		// Unlike the Dtc overload, this one does not scan the MDX sub-function list before
		// sending. The request goes out whatever the MDX declares.
		assert ( dtcAndFailureType != null );
		assert ( dtcSnapshotRecordNumber != null );

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportDTCSnapshotRecordByDTCNumber(dtcAndFailureType=" + dtcAndFailureType
					+ ", dtcSnapshotRecordNumber=" + dtcSnapshotRecordNumber
					+ ") - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_DTC_NUMBER;

		DtcSnapshotRecordByDtcNumberResponse response = new DtcSnapshotRecordByDtcNumberResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver() );

		// The combined value is encoded as given into 3 bytes, for example 0x0ABC13 for DTC 0x0ABC
		// with failure type 0x13. The caller must already have shifted the DTC number left by 8
		// bits.
		ReportDTCSnapshotByDTCNumberServicelet servicelet = new ReportDTCSnapshotByDTCNumberServicelet( subFunction,
				dtcAndFailureType, dtcSnapshotRecordNumber, response );

		// Here executeServicelet's return value is used directly as the result. No separate getter
		// call is made.
		TransactionResult< DtcSnapshotRecordByDtcNumberResponse > result = servicelet.executeServicelet();

		if ( LOG.isDebugEnabled() )
		{
			logTransactionResults( LOG, result );
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public AsyncTransaction<DtcSnapshotRecordByDtcNumberResponse> asyncReportDTCSnapshotRecordByDTCNumber(
			final Dtc dtc, final DtcFailureType type, final Byte dtcSnapshotRecordNumber )
	{
		// The async variant builds the servicelet directly and, like the Integer overload, skips
		// the MDX sub-function support check.
		ReportDTCSnapshotByDTCNumberServicelet servicelet = createDTCSnapshotRecordByDTCNumber( dtc, type,
				dtcSnapshotRecordNumber );
		return asyncExecute( servicelet );
	}
        
        /**
	 * {@inheritDoc}
	 */
    @Override
    public TransactionResult< DtcExtendedDataRecordByDtcNumberResponse > reportDTCExtendedDataRecordByDTCNumber(
                    final Integer dtcMaskRecord,
                    final DtcExtendedDataRecord extendedDataRecordNumber )
                    throws DiagnosticServerException, VciDeviceException
    {
        // Only guarded with assertions enabled. Both values are dereferenced when the servicelet
        // encodes them.
        assert ( dtcMaskRecord != null );
        assert ( extendedDataRecordNumber != null );

        if ( LOG.isDebugEnabled() )
        {
                LOG.debug( "reportDTCExtendedDataRecordByDTCNumber(dtcMaskRecord="
                                + dtcMaskRecord + ", extendedDataRecordNumber="
                                + extendedDataRecordNumber + ") - start" );
        }

        Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER;

        // Built without a resolver. The servicelet's getter calls populate with the factory's
        // resolver on each positive response instead.
        DtcExtendedDataRecordByDtcNumberResponse response = new DtcExtendedDataRecordByDtcNumberResponseImpl(
                        true, UnsignedIntegerCodec.SINGLETON );

        // The Integer constructor encodes dtcMaskRecord as 3 bytes and the record's number as 1
        // byte.
        ReportExtendedDataRecordServicelet report = new ReportExtendedDataRecordServicelet(
                        subFunction, dtcMaskRecord, extendedDataRecordNumber, response );

        report.executeServicelet();
        // The getter resolves each positive response against the MDX before the result is
        // returned.
        TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> results = report.getDtcExtendedDataRecordByDtcNumberResponse();

        if ( LOG.isDebugEnabled() )
        {
                ActiveServiceImpl.logTransactionResults( LOG, results );
        }

        return results;
    }
    
    /**
     * Same request as reportDTCExtendedDataRecordByDTCNumber, but the 3-byte mask record is
     * derived inside the servicelet from the Dtc and an optional failure type. For example, DTC
     * 0x0ABC with type 0x13 gives 0x0ABC13, and with a null type gives 0x0ABC00.
     */
    @Override
     public TransactionResult< DtcExtendedDataRecordByDtcNumberResponse > reportDTCExtendedDataRecordByDTCNumberandFT(
    		 final Dtc dtc,
    		 final DtcFailureType type,
             final DtcExtendedDataRecord extendedDataRecordNumber )
             throws DiagnosticServerException, VciDeviceException
    {
    	// The failure type is not asserted because a null type is allowed and leaves the low byte
    	// zero.
    	assert ( dtc != null );
    	assert ( extendedDataRecordNumber != null );

    	if ( LOG.isDebugEnabled() )
    	{
    		LOG.debug( "reportDTCExtendedDataRecordByDTCNumber(dtcMaskRecord="
    				+ dtc + ", extendedDataRecordNumber="
    				+ extendedDataRecordNumber + ") - start" );
    	}

    	Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER;

    	DtcExtendedDataRecordByDtcNumberResponse response = new DtcExtendedDataRecordByDtcNumberResponseImpl(
    			true, UnsignedIntegerCodec.SINGLETON );

    	// Resolves to the Dtc constructor, which shifts the DTC number left by 8 and adds the
    	// failure type's number modulo 256.
    	ReportExtendedDataRecordServicelet report = new ReportExtendedDataRecordServicelet(
    			subFunction, dtc, type, extendedDataRecordNumber, response );

    	report.executeServicelet();
    	TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> results = report.getDtcExtendedDataRecordByDtcNumberResponse();

    	if ( LOG.isDebugEnabled() )
    	{
    		ActiveServiceImpl.logTransactionResults( LOG, results );
    	}

    	return results;
    }

        /**
	 * {@inheritDoc}
	 */
	public TransactionResult< DtcListWithStatusResponse > reportSupportedDTCs()
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
            // Supported-DTC reporting takes no parameters beyond the sub-function, so it goes
            // through the generic data-item servicelet.
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportSupportedDTCs() - start" );
            }
            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_SUPPORTED_DTCS;
            DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
			true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());
            // ReportDTCDataItemServicelet only sends the sub-function. The same class serves every
            // parameterless list report below, differing only in the constant passed.
            ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
			subFunction, response );
            report.executeServicelet();
            // Populates the DTC table of each positive response before returning. The data-item
            // servicelet has no afterExecute override, so this getter is where it happens.
            TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();

            if ( LOG.isDebugEnabled() )
            {
                ActiveServiceImpl.logTransactionResults( LOG, results );
            }
            return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        @Override
        public TransactionResult<DtcSnapshotRecordByRecordNumberResponse> reportDTCSnapshotRecordByRecordNumber(
			final Byte dtcSnapshotRecordNumber)
			throws DiagnosticServerException, VciDeviceException
	{

		// Enforced only with assertions on. The servicelet constructor unboxes the record number
		// with byteValue.
		assert ( dtcSnapshotRecordNumber != null );

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportDTCSnapshotRecordByRecordNumber( dtcSnapshotRecordNumber ="
					+ dtcSnapshotRecordNumber + ") - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_SNAPSHOT_RECORD_BY_RECORD_NUMBER;

		// Created without a resolver. The servicelet resolves each positive response during
		// executeServicelet.
		DtcSnapshotRecordByRecordNumberResponse response = new DtcSnapshotRecordByRecordNumberResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON );

		ReportDtcSnapshotRecordByRecordNumberServicelet report = 
				new ReportDtcSnapshotRecordByRecordNumberServicelet( subFunction, dtcSnapshotRecordNumber, response );

		// This servicelet's executeServicelet both runs the transaction and populates the
		// responses, so its return value is the final result.
		TransactionResult< DtcSnapshotRecordByRecordNumberResponse > results = report.executeServicelet();

		if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}

		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        @Override
        public TransactionResult< DtcCountResponse > reportNumberOfDTCBySeverityMaskRecord(
			final Short dtcSeverityMaskRecord)
			throws DiagnosticServerException, VciDeviceException
	{
	    // Enforced only with assertions on. The servicelet unboxes the Short with intValue.
	    assert ( dtcSeverityMaskRecord != null );
	
	    if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportNumberOfDTCBySeverityMaskRecord(statusMask=" + dtcSeverityMaskRecord + ") - start" );
            }
            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_NUMBER_OF_DTC_BY_SEVERITY_MASK_RECORD;
            // A count response, so the servicelet's raw getDtcCountResponse is used and no MDX
            // population happens.
            DtcCountResponse response = new DtcCountResponseImpl( true, UnsignedIntegerCodec.SINGLETON );
            // ReportSeverityInformationServicelet encodes the severity mask record as a 2-byte
            // parameter alongside the sub-function.
            ReportSeverityInformationServicelet report = new ReportSeverityInformationServicelet(subFunction, dtcSeverityMaskRecord, response );
            report.executeServicelet();
            TransactionResult<DtcCountResponse> results = report.getDtcCountResponse();
            
	    if ( LOG.isDebugEnabled() )
            {
		ActiveServiceImpl.logTransactionResults(  LOG, results ); 
            }
            return results;
	}

        /**
	 * {@inheritDoc}
	 */
        @Override
        public TransactionResult<DtcSeverityResponse> reportDTCBySeverityMaskRecord(
			final Short dtcSeverityMaskRecord)
			throws VciDeviceException, DiagnosticServerException
	{
		// Only checked when assertions are enabled.
		assert ( dtcSeverityMaskRecord != null );

		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportDTCBySeverityMaskRecord(dtcSeverityMaskRecord="
					+ dtcSeverityMaskRecord + ") - start" );
		}
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_BY_SEVERITY_MASK_RECORD;
		// The severity response is resolved after execution by getDtcSeverityResponse, which calls
		// populate on each positive response.
		DtcSeverityResponse response = new DtcSeverityResponseImpl( true, UnsignedIntegerCodec.SINGLETON );
		// Same servicelet class as the severity count, picked by overload on the response type.
		// Only the sub-function and the getter differ.
		ReportSeverityInformationServicelet report = new ReportSeverityInformationServicelet(subFunction, dtcSeverityMaskRecord, response );
		report.executeServicelet();
		TransactionResult<DtcSeverityResponse> results  = report.getDtcSeverityResponse();
		
        if ( LOG.isDebugEnabled() )
		{
			ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}

        /**
         * Asks for severity information of one DTC. The DTC number alone is sent as a 3-byte mask
         * record, with no failure type appended.
         */
        @Override
	public TransactionResult<DtcSeverityResponse> reportSeverityInformationOfDTC(final Dtc dtcMaskRecord)
			throws DiagnosticServerException, VciDeviceException
	{
		// Enforced only with assertions enabled. dtcMaskRecord.getNumber is called both in the
		// debug log and in the servicelet.
		assert ( dtcMaskRecord != null );

		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportSeverityInformationOfDTC(dtcMaskRecord="+ dtcMaskRecord.getNumber() + ") - start" );
		}
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_SEVERITY_INFORMATION_OF_DTC;
		DtcSeverityResponse response = new DtcSeverityResponseImpl( true, UnsignedIntegerCodec.SINGLETON );
		// A dedicated servicelet because the request carries a DTC mask record rather than a
		// severity mask.
		ReportSeverityInformationOfDTCServicelet report = new ReportSeverityInformationOfDTCServicelet(subFunction, dtcMaskRecord, response );
		report.executeServicelet();
		TransactionResult<DtcSeverityResponse> results =  report.getDtcSeverityResponse();
		
                if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcListWithStatusResponse > reportFirstTestFailedDTC()
			throws DiagnosticServerException, XPathException, VciDeviceException
	{
            // Parameterless list report that reuses the data-item servicelet with its own
            // sub-function constant.
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportFirstTestFailedDTC() - start" );
            }

            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_FIRST_TEST_FAILED_DTC;

            DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
			true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

            ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
			subFunction, response );
            report.executeServicelet();
            // The DTC table is populated from the MDX resolver for each positive response before
            // the result is handed back.
            TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
			

            if ( LOG.isDebugEnabled() )
            {
                ActiveServiceImpl.logTransactionResults( LOG, results );
            }

            return results;
	}
        
        /**
         * Same flow as reportFirstTestFailedDTC, differing only in the sub-function constant.
         */
        @Override
	public TransactionResult< DtcListWithStatusResponse > reportFirstConfirmedDTC()
			throws DiagnosticServerException, XPathException, VciDeviceException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportFirstConfirmedDTC() - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_FIRST_CONFIRMED_DTC;

		DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

                ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
				subFunction, response );
                report.executeServicelet();
                TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();

		if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
                }
		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcListWithStatusResponse > reportMostRecentTestFailedDTC()
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
		// Same data-item flow. Only the sub-function selects which DTC the ECU reports.
		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportMostRecentTestFailedDTC() - start" );
		}
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_MOST_RECENT_TEST_FAILED_DTC;
		DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());
		ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
				subFunction, response );
		report.executeServicelet();
                TransactionResult<DtcListWithStatusResponse> results =report.getDtcListWithStatusResponse();
                
                if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}


        /**
	 * {@inheritDoc}
	 */
    @Override
	public TransactionResult< DtcListWithStatusResponse > reportMostRecentConfirmedDTC()
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
		// Same data-item flow, with the most-recent-confirmed sub-function.
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportMostRecentConfirmedDTC() - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_MOST_RECENT_CONFIRMED_DTC;


		DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

		ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
				subFunction, response );
                
		 report.executeServicelet();
                TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
                
		if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}

		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcListWithStatusResponse > reportMirrorMemoryDTCByStatusMask(
			final Set< DtcStatusBit > statusMask )
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
		// Enforced only with assertions enabled. A null set would reach EtisUtility.getStatusBits.
		assert ( statusMask != null );

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportMirrorMemoryDTCByStatusMask(statusMask=" + statusMask + ") - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_BY_STATUS_MASK;

		DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON, getMdxResolver() );

		// Passing a list response selects the DTCList transaction constructor, so mirror memory
		// reporting shares its transaction with the plain status-mask report.
		ReportByStatusMaskServicelet report = new ReportByStatusMaskServicelet(subFunction, statusMask, response );

		report.executeServicelet();
                // The list getter populates the DTC table of each positive response against the
                // factory resolver.
                TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
		
                if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> reportMirrorMemoryDTCExtendedDataRecordByDTCNumber(
			final Integer dtcMaskRecord,
			final DtcExtendedDataRecord extendedDataRecordNumber) throws DiagnosticServerException, VciDeviceException
	{

		// Enforced only with assertions on. Both values are encoded by the extended-data
		// servicelet.
		assert ( dtcMaskRecord != null );
		assert ( extendedDataRecordNumber != null );

		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportMirrorMemoryDTCExtendedDataRecordByDTCNumber(dtcMaskRecord=" + dtcMaskRecord + ", extendedDataRecordNumber=" + extendedDataRecordNumber + ") - start" );
		}
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_MIRROR_MEMORY_DTC_EXTENDED_DATA_RECORD_BY_DTC_NUMBER;

		DtcExtendedDataRecordByDtcNumberResponse response = new DtcExtendedDataRecordByDtcNumberResponseImpl(
				true, UnsignedIntegerCodec.SINGLETON );

		// Same servicelet and transaction as reportDTCExtendedDataRecordByDTCNumber. Only the
		// sub-function byte differs.
		ReportExtendedDataRecordServicelet report = new ReportExtendedDataRecordServicelet(subFunction, dtcMaskRecord, extendedDataRecordNumber, response );
                
		report.executeServicelet();
		TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> results = report.getDtcExtendedDataRecordByDtcNumberResponse();
                
		if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
         * Count over mirror memory. Passing a DtcCountResponse binds the servicelet to the
         * DTCCount transaction.
         */
        @Override
	public TransactionResult< DtcCountResponse > reportNumberOfMirrorMemoryDTCByStatusMask(
			final Set< DtcStatusBit > statusMask )
			throws DiagnosticServerException, VciDeviceException
	{
		// Enforced only with assertions enabled.
		assert ( statusMask != null );
		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportNumberOfMirrorMemoryDTCByStatusMask(statusMask=" + statusMask + ") - start" );
		}
		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_NUMBER_OF_MIRROR_MEMORY_DTC_BY_STATUS_MASK;
		DtcCountResponse response = new DtcCountResponseImpl( true, UnsignedIntegerCodec.SINGLETON );
		ReportByStatusMaskServicelet report = new ReportByStatusMaskServicelet(subFunction, statusMask, response );
		report.executeServicelet();
                // Count results are returned raw with no MDX population.
                TransactionResult<DtcCountResponse> results  = report.getDtcCountResponse();
                
	        if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcCountResponse > reportNumberOfEmissionsRelatedByDTCByStatusMask(final Set< DtcStatusBit > statusMask)
			throws DiagnosticServerException, VciDeviceException
	{
		// Enforced only with assertions on. The debug text names the method differently from its
		// signature.
		assert ( statusMask != null );
		if ( LOG.isDebugEnabled() )
		{
                    LOG.debug( "reportNumberOfEmissionsRelatedOBDDTCByStatusMask(statusMask=" + statusMask + ") - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_NUMBER_OF_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK;
		DtcCountResponse response = new DtcCountResponseImpl( true, UnsignedIntegerCodec.SINGLETON );
		// Count response again selects the DTCCount transaction constructor.
		ReportByStatusMaskServicelet report = new ReportByStatusMaskServicelet( subFunction, statusMask, response );
		report.executeServicelet();
                TransactionResult<DtcCountResponse> results = report.getDtcCountResponse();
	
                if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}
		return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult<DtcListWithStatusResponse> reportEmissionsRelatedOBDDTCByStatusMask(
		final Set< DtcStatusBit > statusMask ) throws VciDeviceException, DiagnosticServerException, XPathException
	{
            // Only checked when assertions are enabled.
            assert ( statusMask != null );
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportEmissionsRelatedOBDDTCByStatusMask(statusMask=" + statusMask + ") - start" );
            }
            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_EMISSIONS_RELATED_BY_DTC_BY_STATUS_MASK;
            DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON, getMdxResolver() );
            // List response selects the DTCList transaction, and the getter below populates the
            // DTC table.
            ReportByStatusMaskServicelet report = new ReportByStatusMaskServicelet(subFunction, statusMask, response );
            report.executeServicelet();
            TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
	    if ( LOG.isDebugEnabled() )
            {
                ActiveServiceImpl.logTransactionResults( LOG, results );
            }
            return results;
	}

        /**
	 * {@inheritDoc}
	 */
        @Override
	public TransactionResult< DtcKeyedDataResponse > reportDTCFaultDetectionCounter()
			throws VciDeviceException, DiagnosticServerException
	{
            // The fault detection counter takes no parameters beyond the sub-function.
            if ( LOG.isDebugEnabled() )
            {
                LOG.debug( "reportDTCFaultDetectionCounter() - start" );
            }
            Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_FAULT_DETECTION_COUNTER;
            // Typed as KeyedDataResponse because the servicelet constructor takes that type. The
            // object itself is a DtcKeyedDataResponseImpl, which executeServicelet casts back to
            // for population.
            KeyedDataResponse< Dtc, Byte> response = new DtcKeyedDataResponseImpl (true, UnsignedIntegerCodec.SINGLETON);
            ReportDTCFaultDetectionCounterServicelet report = new ReportDTCFaultDetectionCounterServicelet( subFunction, response );
            // executeServicelet runs, populates and returns the result in one call, so no getter
            // is needed.
            TransactionResult < DtcKeyedDataResponse > results = report.executeServicelet();
            if ( LOG.isDebugEnabled() )
            {
                ActiveServiceImpl.logTransactionResults( LOG, results );
            }
            return results;
	}
        
        /**
	 * {@inheritDoc}
	 */
        public TransactionResult< DtcListWithStatusResponse> reportDTCWithPermanentStatus()
			throws DiagnosticServerException, VciDeviceException, XPathException
	{
		// Parameterless list report routed through the data-item servicelet.
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( "reportDTCWithPermanentStatus() - start" );
		}

		Byte subFunction = ( byte ) SUB_FUNCTION_ID_REPORT_DTC_WITH_PERMANENT_STATUS;

		DtcListWithStatusResponse response = new DtcListWithStatusResponseImpl(true, UnsignedIntegerCodec.SINGLETON, getMdxResolver());

		ReportDTCDataItemServicelet report = new ReportDTCDataItemServicelet(
				subFunction, response );
                report.executeServicelet();
                // Populates each positive response's DTC table through the factory resolver.
                TransactionResult<DtcListWithStatusResponse> results = report.getDtcListWithStatusResponse();
                

		if ( LOG.isDebugEnabled() )
		{
                    ActiveServiceImpl.logTransactionResults( LOG, results );
		}

		return results;
	}


	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report DTC Snapshot Identification response.
	 * 
	 * This uses the "report-DTC-snapshot-identification" transaction.
	 * 
	 *
	 */
	private class ReportByDTCSnapshotIdentificationServicelet extends Servicelet
	{
		/**
		 * The ODX transaction name looked up by getOdxTransaction in the constructor.
		 */
		private static final String TRANSACTION = "report-DTC-snapshot-identification";
		/**
		 * Holds the sub-function as a one-byte collection, built once in the constructor and
		 * reused by every getRequestData call.
		 */
		private ByteCollection subfunction;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param response
		 *            The base DtcSnapshotIdentificationResponse candidate to populate
		 */
		private ReportByDTCSnapshotIdentificationServicelet( final Byte function,
				final DtcSnapshotIdentificationResponse response ) throws DiagnosticServerException
		{
			// Binds the transaction by name and pairs the response template with the outer class's
			// negative-response template in a new TransactionResultImpl.
			super( getOdxTransaction( TRANSACTION ),
                             new TransactionResultImpl<DtcSnapshotIdentificationResponse>( response, createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );
		}

		/**
		 * Builds the request for this transaction: the target address from the service factory,
		 * SPR data filled by populateSprData, and the sub-function byte under SUBFUNCTION. No
		 * other parameters are needed.
		 */
		public Request getRequestData() throws OdxFieldException
		{
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );
			requestData.put( SUBFUNCTION, subfunction );
			return requestData;
		}

		/**
		 * Runs the transaction, then casts each positive response to the Impl class and populates
		 * it from the factory's resolver. The cast requires every positive response to be a
		 * DtcSnapshotIdentificationResponseImpl.
		 */
		public TransactionResult<DtcSnapshotIdentificationResponse> executeServlet() throws VciDeviceException, DiagnosticServerException, XPathExpressionException
		{
                    execute( this );
                    TransactionResult<DtcSnapshotIdentificationResponse> results = super.getResult();
                    results = super.getResult();

                    DtcSnapshotIdentificationResponseImpl response = null;
                    // Iteration over positive responses only. Negative responses in the result are
                    // left as they are.
                    Iterator<DtcSnapshotIdentificationResponse> i = results.getPositiveResponses().iterator() ;

                    while(i.hasNext())
                    {
                        response = (DtcSnapshotIdentificationResponseImpl) i.next();
                        response.populate(getServiceFactory().getMdxResolver());
                    }
                    return results;
		}
	}

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Read DTC Information response. This servicelet searches for
	 * the specific DTC in response to the specific service IDs.
	 * 
	 * This uses the "report-DTC-snapshot-record-by-DTC-number" transaction.
	 * 
	 *
	 */
	private class ReportDTCSnapshotByDTCNumberServicelet extends Servicelet<DtcSnapshotRecordByDtcNumberResponse>
	{


		/**
		 * The ODX transaction this servicelet is bound to through findOdxTransaction.
		 */
		private static final String TRANSACTION = "report-DTC-snapshot-record-by-DTC-number";
		/**
		 * Request parameter key for the 3-byte combination of DTC number and failure type.
		 */
		private static final String DTC_MASK_RECORD = "DTCMaskRecord";
		/**
		 * Request parameter key for the one-byte snapshot record number.
		 */
		private static final String DTC_SNAPSHOT_RECORD_NUMBER = "DTCSnapshotRecordNumber";

		private ByteCollection subfunction;
		/**
		 * The 3-byte DTC mask record sent in the request. It is built either from a Dtc plus
		 * failure type or from an already combined Integer.
		 */
		private ByteCollection dtcbits;
                /**
                 * Set only by the Dtc constructor. The Integer constructor leaves it null.
                 */
                private Dtc dtc;
		private ByteCollection dtcSnapshortRecordNumber;


		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param dtc
		 *            the DTC to request
		 * @param dtcFailureType
		 *            the failure type, or null for none
		 * @param dtcSnapshotRecordNumber
		 *            the snapshot record number to request
		 * @param response
		 *            The base SnapshotRecordByDTCNumberResponse candidate to
		 *            populate
		 */
		private ReportDTCSnapshotByDTCNumberServicelet(
				final Byte function, final Dtc dtc, final DtcFailureType dtcFailureType,
				final Byte dtcSnapshotRecordNumber,
				final DtcSnapshotRecordByDtcNumberResponse response)
		{
			// Uses the Servicelet constructor that takes the outer instance and
			// findOdxTransaction. Constructors written this way declare no checked exception,
			// unlike those that call getOdxTransaction.
			super(ReadDTCInformationImpl.this,
					findOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcSnapshotRecordByDtcNumberResponse>( response,
							createNegativeResponseTemplate() ) );
			
			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );
	        
			// DTC number in the upper bytes, failure type in the low byte
			int dtcNumber = (dtc.getNumber())<<8;
			    
			  // A null failure type leaves the low byte zero. For example, DTC 0x0ABC gives
			  // 0x0ABC00, while with failure type 0x13 it gives 0x0ABC13. The modulo keeps a
			  // failure type number of 256 or more from carrying into the DTC bits.
			  if(dtcFailureType != null)
			  {
				  dtcNumber+= (dtcFailureType.getNumber())%256;
			  }
			  
				// Encoded to exactly 3 bytes, the width of the DTCMaskRecord parameter.
				this.dtcbits = new ByteCollection( UnsignedIntegerCodec
						.encode(dtcNumber, 3 ), 3 ); 
				this.dtc= dtc;
				// The record number is sent as a single raw byte.
				this.dtcSnapshortRecordNumber = new ByteCollection( dtcSnapshotRecordNumber.byteValue(), 1 );

		}
		
		/**
		 * Takes the DTC and failure type already packed into one Integer, so no shifting is done
		 * here.
		 */
		private ReportDTCSnapshotByDTCNumberServicelet(
				final Byte function, 	final Integer dtcAndFailureType,
				final Byte dtcSnapshotRecordNumber,
				final DtcSnapshotRecordByDtcNumberResponse response)
		{
			super(ReadDTCInformationImpl.this,
					findOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcSnapshotRecordByDtcNumberResponse>( response,
							createNegativeResponseTemplate() ) );
			
			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );
	            
				// Wraps the 3-byte encoding of the caller's value directly with createWrap instead
				// of passing an explicit length.
				this.dtcbits = ByteCollection.createWrap( UnsignedIntegerCodec
				  .encode( dtcAndFailureType.longValue(), 3 ));
				this.dtcSnapshortRecordNumber = new ByteCollection( dtcSnapshotRecordNumber.byteValue(), 1 );
		}

		
	public void populate(DataMap params) throws MdxResolutionException {
		// MDX sizes are not used for this transaction.
	}

		// Registers the byte size of every DID in the snapshot records of the given failure infos.
		protected void populateSizingData(DataMap params,
				List<DtcFailureInfo> failureInfoList) {
			// Walks every failure info's snapshot records and registers a size for each DID they
			// reference. The key is the DID number followed by "#Size", so DID 100 with byte size
			// 2 becomes "100#Size" with 2 bytes. A DID referenced by several records is written
			// again with the same key.
			for (DtcFailureInfo info : failureInfoList) {
				DtcContinuousParameters dtcParams = info
						.getDtcContinuousParameters();
				SnapshotParameters sparams = dtcParams.getSnapshotParameters();
				for (SnapshotRecordData d : sparams.getSnapshotRecordData()) {
					DidsSupportedBySnapshot dd = d.getDidsSupportedBySnapshot();
					for (Did did : dd.getDidRefs()) {
						params.put(did.getNumber() + "#Size", new DataLength(
								(int) did.getByteSize(), LengthUnit.BYTE));
					}
				}
			}
		}
		
		/**
		 * Builds the request with three parameters beyond the SPR data: the sub-function, the
		 * 3-byte DTC mask record and the one-byte snapshot record number.
		 */
		@Override
		public Request getRequestData() throws OdxFieldException
		{
			long address = getServiceFactory().getTargetAddress();

			Request RequestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			
			populateSprData( RequestData );
			RequestData.put( SUBFUNCTION, subfunction );
			RequestData.put( DTC_MASK_RECORD, this.dtcbits );
			RequestData.put( DTC_SNAPSHOT_RECORD_NUMBER, this.dtcSnapshortRecordNumber ); 
			return RequestData;		

		}

		/**
		 * Runs the transaction and returns the result without populating the positive responses,
		 * unlike most sibling servicelets.
		 */
		public TransactionResult<DtcSnapshotRecordByDtcNumberResponse> executeServicelet() throws VciDeviceException, DiagnosticServerException, MdxResolutionException
		{

			execute( this );
			TransactionResult<DtcSnapshotRecordByDtcNumberResponse> results = super.getResult();
			return results;
		}

		
	}

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Read DTC Information response. This servicelet searches for
	 * the specific DTC in response to the specific service IDs.
	 * 
	 * This uses the "report-DTC-data-item" transaction.
	 * 
	 *
	 */
	private class ReportDTCDataItemServicelet extends Servicelet
	{
		/**
		 * The ODX transaction shared by every parameterless DTC list report in this class.
		 */
		private static final String TRANSACTION = "report-DTC-data-item";
		private ByteCollection subfunction;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param response
		 *            The base DtcListWithStatusResponse candidate to populate
		 */
		ReportDTCDataItemServicelet(final Byte function,
				final DtcListWithStatusResponse response ) throws DiagnosticServerException
		{
			// Bound with getOdxTransaction, which is why this constructor declares
			// DiagnosticServerException.
			super( getOdxTransaction( TRANSACTION ),
                             new TransactionResultImpl<DtcListWithStatusResponse>( response, createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );
		}

		/**
		 * Only the sub-function is added after the SPR data, since these reports take no mask or
		 * DTC.
		 */
		public Request getRequestData() throws OdxFieldException
		{
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );
			requestData.put( SUBFUNCTION, subfunction );
			return requestData;
		}

		/**
		 * The result read after execute is discarded. Callers fetch the populated result through
		 * getDtcListWithStatusResponse.
		 */
		public void executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
                    execute( this );
                    super.getResult();
		}
                
		/**
		 * Casts each positive response to DtcListWithStatusResponseImpl and populates its DTC
		 * table from the factory's resolver. The cast requires every positive response to be that
		 * Impl type.
		 */
		TransactionResult<DtcListWithStatusResponse> getDtcListWithStatusResponse() throws XPathException, DiagnosticServerException
		{

                    TransactionResult<DtcListWithStatusResponse> results= super.getResult();
                        
                    DtcListWithStatusResponseImpl response = null;
                    Iterator<DtcListWithStatusResponse> i = results.getPositiveResponses().iterator() ;
                        
                    while(i.hasNext())
                    {
                        response = (DtcListWithStatusResponseImpl) i.next();
                        response.populateDTCTable(getServiceFactory().getMdxResolver());
                    }
                    return results;
		}
	}

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report (count or list) by DTC status mask response.
	 * 
	 * This uses the "report-by-status-mask-DTCCount" or
	 * "report-by-status-mask-DTCList" transaction.
	 * 
	 *
	 */
	private class ReportByStatusMaskServicelet extends Servicelet
	{
		/**
		 * Request parameter key for the status mask, shared by all three constructors.
		 */
		private static final String DTC_STATUS_MASK = "DTCStatusMask";

		/**
		 * The count transaction name. afterExecute compares against it to decide whether the
		 * result holds counts or lists.
		 */
		private static final String TRANSACTION = "report-by-status-mask-DTCCount";
                
                /**
                 * The list transaction used by both list constructors.
                 */
                private static final String REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST = "report-by-status-mask-DTCList";

		/**
		 * One-byte sub-function, built once in the constructor and reused by every request.
		 */
		private ByteCollection subfunction;
		/**
		 * The mask as sent: converted from a DtcStatusBit set by EtisUtility.getStatusBits, or
		 * wrapped from a single byte.
		 */
		private ByteCollection statusMask;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param statusMask
		 *            the status mask bits
		 * @param response
		 *            the base implementation instance.
		 */
		ReportByStatusMaskServicelet( final Byte function,
				final Set< DtcStatusBit > statusMask,
				final DtcCountResponse response ) throws DiagnosticServerException
		{
			// The count constructor binds with getOdxTransaction, so it can throw
			// DiagnosticServerException, while the list constructors use findOdxTransaction.
			super( getOdxTransaction( TRANSACTION ),
                            new TransactionResultImpl<DtcCountResponse>( response,
                            createNegativeResponseTemplate() ) );
      
			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );
			// Converts the set of status bits into the byte form the request carries.
			this.statusMask = EtisUtility.getStatusBits(  statusMask );
		}
		
		ReportByStatusMaskServicelet( final Byte function,
				final Set< DtcStatusBit > statusMask,
				final DtcListWithStatusResponse response )
		{
                    // List form: binds the DTCList transaction through the outer instance and a
                    // list response template.
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcListWithStatusResponse>( response,
                            createNegativeResponseTemplate() ) );
      
                    this.subfunction = new ByteCollection(
                                    function.byteValue(), 1 );
                    this.statusMask = EtisUtility.getStatusBits(  statusMask );
		}
                
                /**
                 * 
                 * @param function
                 * @param statusMask
                 * @param response
                 * 
                 * This method is meant to create a servicelet leveraging a single byte for the status mask param.
                 */
		ReportByStatusMaskServicelet( final Byte function,
				final byte statusMask,
				final DtcListWithStatusResponse response )
		{
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcListWithStatusResponse>( response,
                            createNegativeResponseTemplate() ) );
      
                    // The byte constructor sends the caller's mask byte as it is in a one-element
                    // array, for example 0x08 is sent as the single byte 0x08.
                    this.subfunction = new ByteCollection(function.byteValue(), 1 );
                    byte[] smaskArray = new byte[1] ;
                    smaskArray[0] = statusMask;
                    this.statusMask = ByteCollection.createWrap(smaskArray);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		public Request getRequestData() throws OdxFieldException
		{
			// Both mask forms end up in the same request shape: SPR data, the sub-function byte
			// and DTCStatusMask.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );
			requestData.put( SUBFUNCTION, subfunction );
			requestData.put( DTC_STATUS_MASK, statusMask );
			return requestData;
		}
                
                /**
                 * Discards the result read after execute. Callers choose the typed getter that
                 * matches the response template they passed in.
                 */
                public void executeServicelet() throws VciDeviceException, DiagnosticServerException
                {
                    execute( this );
                    super.getResult();
                }
                

                
		/**
		 * Counts need no MDX resolution, so the result is returned as it is.
		 */
		TransactionResult<DtcCountResponse> getDtcCountResponse()
		{
                    return super.getResult();
		}

		/**
		 * Not cached, so every call walks the positive responses and calls populateDTCTable again.
		 */
		TransactionResult<DtcListWithStatusResponse> getDtcListWithStatusResponse() throws XPathException, DiagnosticServerException
		{
                    TransactionResult<DtcListWithStatusResponse> results= super.getResult();                     
                    DtcListWithStatusResponseImpl response = null;
                    Iterator<DtcListWithStatusResponse> i = results.getPositiveResponses().iterator() ;
                    while(i.hasNext())
                    {
                        response = (DtcListWithStatusResponseImpl) i.next();
                        response.populateDTCTable(getServiceFactory().getMdxResolver());
                    }                 
                    return results;
		}
                
                //OK, we have a problem here.  We want to populate our TransactionResult
                //within a method that is not bound to a typed return value - executeServicelet()
                //Gotta fish around for the DtcCountResponse vs the DtcListWithStatusResponse
                //and populate appropriately.  "getDtcListWithStatus..." does the work for us.
                //For "DtcCount..." we just pass and return the TransactionResult.
                @Override
                public void afterExecute( final TransactionContext context,
					final TransactionResult result )
					throws VciDeviceException, DiagnosticServerException, IllegalStateException
                {
                    try {
                        // The transaction bound at construction decides the branch. The count
                        // transaction only reads the result, while the DTCList transaction
                        // populates each list response's DTC table.
                        if(context.getTransaction().getName().equals(TRANSACTION))
                        {
                            getDtcCountResponse();
                        }
                        else
                        {
                            getDtcListWithStatusResponse();
                        }
                    }
                    catch(Exception ex) {
                        // Any exception from the getters, including a DiagnosticServerException,
                        // is wrapped in a new DiagnosticServerException. The base afterExecute is
                        // then skipped because the throw leaves the method first.
                        throw new DiagnosticServerException(ex);
                    }
                    // The base hook runs only after population succeeded.
                    super.afterExecute(context, result );
                }
	}
        
	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report (record list) by DTC status mask response.
	 * 
	 * This uses the "report-by-status-mask-DTCList" transaction.
	 * 
	 *
	 */
	private class ReportDtcRecordByStatusMaskServicelet extends Servicelet<DtcRecordListWithStatusResponse>
	{
		/**
		 * Request parameter key for the status mask.
		 */
		private static final String DTC_STATUS_MASK = "DTCStatusMask";
                
                /**
                 * Both constructors bind to this transaction. No count variant exists for record
                 * lists.
                 */
                private static final String REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST = "report-by-status-mask-DTCList";

		private ByteCollection subfunction;
		private ByteCollection statusMask;
		/**
		 * Caches the populated result. It stays null until the first call to
		 * getDtcRecordListWithStatusResponse.
		 */
		private TransactionResult<DtcRecordListWithStatusResponse> results = null;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param statusMask
		 *            the status mask bits
		 * @param response
		 *            the base implementation instance.
		 */
		ReportDtcRecordByStatusMaskServicelet(final Byte function,
				final Set< DtcStatusBit > statusMask,
				final DtcRecordListWithStatusResponse response)
		{
                    // Binds through findOdxTransaction, so the constructor declares no checked
                    // exception.
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcRecordListWithStatusResponse>( response,
                            createNegativeResponseTemplate() ) );

                    this.subfunction = new ByteCollection(
                                    function.byteValue(), 1 );
                    // Converts the status bit set into the request's mask bytes.
                    this.statusMask = EtisUtility.getStatusBits(  statusMask );
		}
                
                /**
                 * 
                 * @param function
                 * @param statusMask
                 * @param response
                 * 
                 * This method is meant to create a servicelet leveraging a single byte for the status mask param.
                 */
		ReportDtcRecordByStatusMaskServicelet(final Byte function, final byte statusMask, final DtcRecordListWithStatusResponse response)
		{
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcRecordListWithStatusResponse>( response,
                            createNegativeResponseTemplate() ) );

                    this.subfunction = new ByteCollection(function.byteValue(), 1 );
                    byte[] smaskArray = new byte[1] ;
                    smaskArray[0] = statusMask;
                    // Stores the caller's mask byte unchanged as a one-byte wrapped array.
                    this.statusMask = ByteCollection.createWrap(smaskArray);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
                @Override
		public Request getRequestData() throws DiagnosticServerException 
		{
                    // Same request shape as the other status-mask servicelets: SPR data,
                    // sub-function and DTCStatusMask.
                    long address = getServiceFactory().getTargetAddress();

                    Request requestData = new RequestDataImpl( address,
                                    UnsignedIntegerCodec.SINGLETON );

                    populateSprData( requestData );

                    requestData.put( SUBFUNCTION, subfunction );
                    requestData.put( DTC_STATUS_MASK, statusMask );
                    return requestData;
		}
                
                /**
                 * Package-private and discards the result. Callers read it back through the
                 * caching getter.
                 */
                void executeServicelet() throws VciDeviceException, DiagnosticServerException
                {
                    execute( this );
                    super.getResult();
                }
                

		TransactionResult<DtcRecordListWithStatusResponse> getDtcRecordListWithStatusResponse() throws XPathException, DiagnosticServerException
		{
                    // The cache makes population happen once per servicelet, even though both
                    // afterExecute and the public report method call this getter.
                    if(results == null)
                    {
                        results = super.getResult();                     

                        // Each positive response is cast to the Impl class and its DTC table is
                        // populated from the factory's resolver. The cast requires every positive
                        // response to be that Impl type.
                        for (DtcRecordListWithStatusResponse item : results.getPositiveResponses()) {
                            ((DtcRecordListWithStatusResponseImpl) item).populateDTCTable(getServiceFactory().getMdxResolver());
                        }
                    }
                    return results;
		}
                
                /**
                 * Fills the cache during execution so both sync and async callers receive
                 * populated responses. Only XPathException is wrapped; a DiagnosticServerException
                 * from the getter propagates as it is.
                 */
                @SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
                public void afterExecute( final TransactionContext context,
					final TransactionResult<DtcRecordListWithStatusResponse> results ) throws VciDeviceException, DiagnosticServerException, IllegalStateException
                {
                	try {
						getDtcRecordListWithStatusResponse();
					} catch (XPathException e) {
						throw new DiagnosticServerException(e);
					}

                    super.afterExecute(context, results );
                }
	}
        
	/**
	 * Servicelet for status-mask reports decoded into status record lists, bound to the DTCList
	 * transaction. It follows the same cache-on-first-get scheme as
	 * ReportDtcRecordByStatusMaskServicelet.
	 */
	private class ReportDtcAndStatusRecordListByStatusMaskServicelet extends Servicelet<DtcAndStatusRecordListResponse>
	{
		/**
		 * Request parameter key for the status mask.
		 */
		private static final String DTC_STATUS_MASK = "DTCStatusMask";
                
                private static final String REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST = "report-by-status-mask-DTCList";

		private ByteCollection subfunction;
		private ByteCollection statusMask;
		/**
		 * Caches the populated result. It stays null until the getter first runs.
		 */
		private TransactionResult<DtcAndStatusRecordListResponse> results = null;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param statusMask
		 *            the status mask bits
		 * @param response
		 *            the base implementation instance.
		 */
		ReportDtcAndStatusRecordListByStatusMaskServicelet(final Byte function,
				final Set< DtcStatusBit > statusMask,
				final DtcAndStatusRecordListResponse response)
		{
                    // Binds the DTCList transaction through the outer instance and
                    // findOdxTransaction.
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcAndStatusRecordListResponse>( response,
                            createNegativeResponseTemplate() ) ) ;

                    this.subfunction = new ByteCollection(
                                    function.byteValue(), 1) ;
                    // Converts the status bit set into the mask bytes that are sent.
                    this.statusMask = EtisUtility.getStatusBits(  statusMask );
		}
                
                /**
                 * @param function
                 * @param statusMask
                 * @param response
                 * 
                 * This method is meant to create a servicelet leveraging a single byte for the status mask param.
                 */
		ReportDtcAndStatusRecordListByStatusMaskServicelet(final Byte function, final byte statusMask, final DtcAndStatusRecordListResponse response)
		{
                    super(ReadDTCInformationImpl.this,
                            findOdxTransaction( REPORT_BY_STATUS_MASK_TRANSACTION_DTCLIST ),
                            new TransactionResultImpl<DtcAndStatusRecordListResponse>( response,
                            createNegativeResponseTemplate() ) );

                    this.subfunction = new ByteCollection(function.byteValue(), 1 );
                    byte[] smaskArray = new byte[1] ;
                    smaskArray[0] = statusMask;
                    // Sends the caller's byte as the whole mask, wrapped in a one-element array.
                    this.statusMask = ByteCollection.createWrap(smaskArray);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
                @Override
		public Request getRequestData() throws DiagnosticServerException 
		{
                    // Request shape: SPR data, sub-function and DTCStatusMask.
                    long address = getServiceFactory().getTargetAddress();

                    Request requestData = new RequestDataImpl( address,
                                    UnsignedIntegerCodec.SINGLETON );

                    populateSprData( requestData );

                    requestData.put( SUBFUNCTION, subfunction );
                    requestData.put( DTC_STATUS_MASK, statusMask );
                    return requestData;
		}
                
                /**
                 * Discards the result read after execute. Callers use the caching getter.
                 */
                void executeServicelet() throws VciDeviceException, DiagnosticServerException
                { 	
                    execute( this );
                    super.getResult();
                }
                

		TransactionResult<DtcAndStatusRecordListResponse> getDtcAndStatusRecordListWithStatusResponse()
				throws XPathException, DiagnosticServerException
		{
                    // Populates and caches on the first call only. Later calls, whether from
                    // afterExecute or the report method, return the same object.
                    if(results == null)
                    {
                        results = super.getResult() ;                     
                        // Each positive response is cast to DtcAndStatusRecordListResponseImpl and
                        // its DTC table is populated from the factory resolver.
                        for (DtcAndStatusRecordListResponse item : results.getPositiveResponses()) {
                            ((DtcAndStatusRecordListResponseImpl) item).populateDTCTable(getServiceFactory().getMdxResolver());
                        }
                    }
                    return results;
		}
                
                /**
                 * Fills the cache during execution. Only XPathException is wrapped into a
                 * DiagnosticServerException before super.afterExecute runs.
                 */
                @SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
                public void afterExecute( final TransactionContext context,
					final TransactionResult<DtcAndStatusRecordListResponse> results ) throws VciDeviceException, DiagnosticServerException, IllegalStateException
                {
                	try {
						getDtcAndStatusRecordListWithStatusResponse();
					} catch (XPathException e) {
						throw new DiagnosticServerException(e);
					}
                    super.afterExecute(context, results );
                }
    }

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report Severity Information of DTC response.
	 * 
	 * This uses the "report-severity-information-of-DTC" transaction.
	 * 
	 *
	 */
	private class ReportSeverityInformationOfDTCServicelet extends Servicelet
	{
		/**
		 * The ODX transaction bound through getOdxTransaction.
		 */
		private static final String TRANSACTION = "report-severity-information-of-DTC";
		/**
		 * Request parameter key for the 3-byte DTC number.
		 */
		private static final String DTC_MASK_RECORD = "DTCMaskRecord";

		private ByteCollection subfunction;
		private ByteCollection dtcMaskRecord;


		/**
		 * Constructor.
		 * 
		 * @param subFunction
		 *            the sub-function byte
		 * @param dtcRecordMask
		 *            the DTC to request
		 * @param response
		 *            the base implementation instance.
		 */
		ReportSeverityInformationOfDTCServicelet(final Byte subFunction,
				final Dtc dtcRecordMask,
				final DtcSeverityResponse response)
				throws DiagnosticServerException
		{
			// Bound with getOdxTransaction, which is why this constructor declares
			// DiagnosticServerException.
			super(
					getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcSeverityResponse>( response,
							createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					subFunction.byteValue(), 1 );
			// The DTC number alone, without a failure type byte, encoded to 3 bytes. For example,
			// DTC 0x0ABC is sent as the value 0x000ABC.
			this.dtcMaskRecord = new ByteCollection( UnsignedIntegerCodec
					.encode(dtcRecordMask.getNumber(), 3 ), 3 );     
                }

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		public Request getRequestData() throws OdxFieldException
		{
			// Request shape: SPR data, sub-function and DTCMaskRecord.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );

			requestData.put( SUBFUNCTION, subfunction );
			requestData.put( DTC_MASK_RECORD, dtcMaskRecord );

			return requestData;
		}

		/**
		 * Discards the result read after execute. The report method reads it back through
		 * getDtcSeverityResponse.
		 */
		public void executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
			execute( this );
			super.getResult();
		}

		/**
		 * Not cached. Each call casts every positive response to DtcSeverityResponseImpl and
		 * populates it from the factory's resolver.
		 */
		TransactionResult<DtcSeverityResponse> getDtcSeverityResponse() throws MdxResolutionException
		{
			TransactionResult<DtcSeverityResponse> results = super.getResult()	;
			
                        DtcSeverityResponseImpl response = null ;
                        for(Iterator<DtcSeverityResponse> i = results.getPositiveResponses().iterator(); i.hasNext(); )
                        {
                            response = (DtcSeverityResponseImpl) i.next();
                            response.populate(getServiceFactory().getMdxResolver());
                        }
                        return results;
		}
	}

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report Severity Information response.
	 * 
	 * This uses the "report-severity-information" transaction.
	 * 
	 *
	 */
	private class ReportSeverityInformationServicelet extends Servicelet
	{
		/**
		 * The ODX transaction shared by the severity count and severity list reports.
		 */
		private static final String TRANSACTION = "report-severity-information";
		/**
		 * Request parameter key for the 2-byte severity mask record.
		 */
		private static final String DTC_SEVERITY_MASK_RECORD = "DTCSeverityMaskRecord";

		private ByteCollection subfunction;
		private ByteCollection severityMask;


		/**
		 * Constructor.
		 * 
		 * @param subFunction
		 *            the sub-function byte
		 * @param severityMask
		 *            the severity mask short
		 * @param response
		 *            the base implementation instance.
		 */
		ReportSeverityInformationServicelet( final Byte subFunction,
				final Short severityMask,
				final DtcCountResponse response ) throws DiagnosticServerException
		{
			// The count constructor: same transaction as the severity-list constructor, chosen by
			// overload on the response type.
			super(
					getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcCountResponse>(
							response, createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					subFunction.byteValue(), 1 );
			// The Short is widened to int, encoded, and stored as a 2-byte collection.
			this.severityMask = new ByteCollection(
					UnsignedIntegerCodec.encode(severityMask.intValue()), 2 );      
                }
                
		/**
		 * The list constructor differs from the count one only in the response template type.
		 */
		ReportSeverityInformationServicelet( final Byte subFunction,
				final Short severityMask,
				final DtcSeverityResponse response ) throws DiagnosticServerException
		{
			super(
					getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcSeverityResponse>(
							response, createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					subFunction.byteValue(), 1 );
			this.severityMask = new ByteCollection(
					UnsignedIntegerCodec.encode(severityMask.intValue()), 2 );      
                }

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		public Request getRequestData() throws OdxFieldException
		{
			// Request shape: SPR data, sub-function and DTCSeverityMaskRecord.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );

			requestData.put( SUBFUNCTION, subfunction );
			requestData.put( DTC_SEVERITY_MASK_RECORD, severityMask );

			return requestData;
		}

		/**
		 * Discards the result read after execute. The caller picks the getter that matches the
		 * template it passed.
		 */
		public void executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
			execute( this );
			super.getResult();
		}

		/**
		 * Counts are returned raw with no MDX population.
		 */
		TransactionResult<DtcCountResponse> getDtcCountResponse()
		{
            return super.getResult();
		}

		/**
		 * Casts each positive response to DtcSeverityResponseImpl and populates it from the
		 * factory's resolver. The cast requires every positive response to be that Impl type.
		 */
		TransactionResult<DtcSeverityResponse> getDtcSeverityResponse() throws MdxResolutionException
		{
		    TransactionResult<DtcSeverityResponse> results = super.getResult() ;
                        
                    DtcSeverityResponseImpl response = null ;
                    Iterator<DtcSeverityResponse> i = results.getPositiveResponses().iterator()	;

                    while(i.hasNext())
                    {
                        response = (DtcSeverityResponseImpl) i.next();
                        response.populate(getServiceFactory().getMdxResolver());
                    }
                    return results;
		}
	}


	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report DTC Extended Data Record response.
	 * 
	 * This uses the "report-DTC-extended-data-record" transaction.
	 * 
	 *
	 */
	private class ReportExtendedDataRecordServicelet extends Servicelet
	{
		/**
		 * The ODX transaction used by both the normal and the mirror-memory extended data reports.
		 */
		private static final String TRANSACTION = "report-DTC-extended-data-record";
		/**
		 * Request parameter key for the 3-byte DTC mask record.
		 */
		private static final String DTC_MASK_RECORD = "DTCMaskRecord";
		/**
		 * Request parameter key for the one-byte extended data record number.
		 */
		private static final String DTC_EXTENDED_DATA_RECORD_NUMBER = "DTCExtendedDataRecordNumber";

		private ByteCollection subfunction;
		private ByteCollection dtcMaskRecord;
		private ByteCollection dtcExtendedDataRecordNumber;


		/**
		 * Constructor.
		 * 
		 * @param subFunction
		 *            the sub-function byte
		 * @param dtcMaskRecord
		 *            the DTC mask record
		 * @param extendedDataRecordNumber
		 *            the extended data record number
		 * @param response
		 *            the base implementation instance.
		 */
		ReportExtendedDataRecordServicelet( final Byte subFunction,
				final Integer dtcMaskRecord,
				final DtcExtendedDataRecord extendedDataRecordNumber,
				final DtcExtendedDataRecordByDtcNumberResponse response) throws DiagnosticServerException
		{
			super( getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcExtendedDataRecordByDtcNumberResponse>( response,
							createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					subFunction.byteValue(), 1 );
			// The caller's Integer is sent as a 3-byte value, with any failure type already packed
			// into its low byte.
			this.dtcMaskRecord = new ByteCollection( UnsignedIntegerCodec
					.encode(dtcMaskRecord.longValue(), 3 ), 3 );

			// The record's number is encoded into a single byte.
			this.dtcExtendedDataRecordNumber = new ByteCollection( UnsignedIntegerCodec
					.encode(extendedDataRecordNumber.getNumber(), 1 ), 1 );      
                }

		// Variant combining the DTC number with the failure type in the low byte
		ReportExtendedDataRecordServicelet	( 	final Byte subFunction,
				final Dtc dtcMaskRecord,
				final DtcFailureType type,
				final DtcExtendedDataRecord extendedDataRecordNumber,
				final DtcExtendedDataRecordByDtcNumberResponse response) throws DiagnosticServerException
		{
			super( getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl<DtcExtendedDataRecordByDtcNumberResponse>( response,
							createNegativeResponseTemplate() ) );
			
			  // Shifts the DTC number into the upper two of the three bytes. For example, DTC
			  // 0x0ABC becomes 0x0ABC00 before the failure type is added.
			  int dtcNumber = (dtcMaskRecord.getNumber())<<8;
			    
			  // A null failure type leaves the low byte zero. Type 0x13 turns 0x0ABC00 into
			  // 0x0ABC13.
			  if(type != null)
			  {
				  dtcNumber+= (type.getNumber())%256;
			  }
			this.dtcMaskRecord = new ByteCollection( UnsignedIntegerCodec
					.encode(dtcNumber, 3 ), 3 );
			this.subfunction = new ByteCollection(
					subFunction.byteValue(), 1 );

			this.dtcExtendedDataRecordNumber = new ByteCollection( UnsignedIntegerCodec
					.encode(extendedDataRecordNumber.getNumber(), 1 ), 1 );      
                }

		/**
		 * Gives the transaction a byte length for every extended data record the MDX knows, keyed
		 * by record number. A record numbered 3 with byte size 4 becomes key
		 * "DTCExtendedDataRecordSize#3" with length 4 bytes.
		 */
		@Override
		 public void populate(final DataMap params) throws MdxResolutionException {
		    Map<Long, DtcExtendedDataRecord> map = getServiceFactory().getMdxResolver().getNumberMap(DtcExtendedDataRecord.class);
	        DtcExtendedDataRecord record = null;
		for (Long s : map.keySet()) {
	    		record = map.get( s );
	    		params.put( ("DTCExtendedDataRecordSize#" + record.getNumber()), new DataLength( (int)record.getByteSize(), LengthUnit.BYTE ) );
	    	}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		@Override
		public Request getRequestData() throws OdxFieldException
		{
			// Request shape: SPR data, sub-function, DTCMaskRecord and
			// DTCExtendedDataRecordNumber.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );

			requestData.put( SUBFUNCTION, subfunction );
			requestData.put( DTC_MASK_RECORD, dtcMaskRecord );
			requestData.put( DTC_EXTENDED_DATA_RECORD_NUMBER, dtcExtendedDataRecordNumber );

			return requestData;
		}

		/**
		 * Discards the result read after execute. Callers read it back through
		 * getDtcExtendedDataRecordByDtcNumberResponse.
		 */
		public void executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
			execute( this );
			super.getResult();
                }

		/**
		 * Not cached. Each call casts every positive response to the Impl class and populates it
		 * from the factory's resolver.
		 */
		TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> getDtcExtendedDataRecordByDtcNumberResponse() throws MdxResolutionException
		{
                   TransactionResult<DtcExtendedDataRecordByDtcNumberResponse> results = super.getResult() ;

                   DtcExtendedDataRecordByDtcNumberResponseImpl response = null ;
				
                   Iterator<DtcExtendedDataRecordByDtcNumberResponse> i = results.getPositiveResponses().iterator();

                   while(i.hasNext())
                   {
                       response = (DtcExtendedDataRecordByDtcNumberResponseImpl) i.next();
                       response.populate(getServiceFactory().getMdxResolver());
                   }
                   return results;
		}
	}
        
        /**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report DTC Snapshot Record by Record Number response.
	 * 
	 * This uses the "report-DTC-Snapshot-by-Record-Number" transaction.
	 * 
	 *
	 */
	private class ReportDtcSnapshotRecordByRecordNumberServicelet extends Servicelet
	{
		/**
		 * The ODX transaction bound through getOdxTransaction.
		 */
		private static final String TRANSACTION = "report-DTC-Snapshot-by-Record-Number";
        /**
         * Request parameter key for the one-byte snapshot record number.
         */
        private static final String DTC_SNAPSHOT_RECORD_NUMBER = "DTCSnapshotRecordNumber";

		private ByteCollection subfunction;
		private ByteCollection dtcSnapshotRecordNumberBits;


		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param dtcSnapshotRecordNumber
		 *            the snapshot data record number to search for when multiple
		 *            records are included in a response.
		 * @param response
		 *            the base implementation instance.
		 */
		private ReportDtcSnapshotRecordByRecordNumberServicelet( final Byte function, final Byte dtcSnapshotRecordNumber, final DtcSnapshotRecordByRecordNumberResponse response ) throws DiagnosticServerException
		{
			// Bound with getOdxTransaction, so the constructor declares DiagnosticServerException.
			super( getOdxTransaction( TRANSACTION ), new TransactionResultImpl<DtcSnapshotRecordByRecordNumberResponse>( response, createNegativeResponseTemplate() ) );

			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );

			// The record number is sent as one raw byte.
			this.dtcSnapshotRecordNumberBits = new ByteCollection( dtcSnapshotRecordNumber.byteValue(), 1 );
                }

		/**
		 * Registers a byte size for every DID in the MDX, not only those in a given snapshot,
		 * keyed by DID number plus "#Size". For example, DID 100 with size 2 becomes "100#Size"
		 * with 2 bytes.
		 */
		@Override
		public void populate(final DataMap params) throws MdxResolutionException {
		    Map<Long, Did> map = getServiceFactory().getMdxResolver().getNumberMap(Did.class);
		for (Did did : map.values()) {
	    		params.put( (did.getNumber() + "#Size"), new DataLength( (int)did.getByteSize(), LengthUnit.BYTE ) );
	    	}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		@Override
		public Request getRequestData() throws OdxFieldException
		{
			// Request shape: SPR data, sub-function and DTCSnapshotRecordNumber.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );

			requestData.put( SUBFUNCTION, subfunction );
			requestData.put( DTC_SNAPSHOT_RECORD_NUMBER, dtcSnapshotRecordNumberBits );

			return requestData;
		}

		/**
		 * Runs the transaction, then casts each positive response to the Impl class and populates
		 * it from the factory's resolver, returning the populated result.
		 */
		public TransactionResult<DtcSnapshotRecordByRecordNumberResponse> executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
			execute( this );
			TransactionResult<DtcSnapshotRecordByRecordNumberResponse> results = super.getResult() ;
                        
                        DtcSnapshotRecordByRecordNumberResponseImpl response = null ;
			
                        Iterator<DtcSnapshotRecordByRecordNumberResponse> i = results.getPositiveResponses().iterator() ;

                        while(i.hasNext())
                        {
                            response = (DtcSnapshotRecordByRecordNumberResponseImpl) i.next();
                            response.populate(getServiceFactory().getMdxResolver());
                        }
                        return results;
		}
	}
	
	

	/**
	 * Private servicelet implementation for handling only the structure and
	 * logic of a Report DTC Fault Detection Counter response.
	 * 
	 * This uses the "report-DTC-fault-detection-counter" transaction.
	 * 
	 *
	 */
	private class ReportDTCFaultDetectionCounterServicelet extends Servicelet
	{
		/**
		 * The ODX transaction bound through getOdxTransaction.
		 */
		private static final String TRANSACTION = "report-DTC-fault-detection-counter";
		/**
		 * One-byte sub-function. It is the only parameter besides the SPR data.
		 */
		private ByteCollection subfunction;

		/**
		 * Constructor.
		 * 
		 * @param function
		 *            the sub-function byte
		 * @param response
		 *            the base implementation instance.
		 */
		private ReportDTCFaultDetectionCounterServicelet( final Byte function,
				final KeyedDataResponse< Dtc, Byte> response) throws DiagnosticServerException
		{
			// The raw TransactionResultImpl matches the raw KeyedDataResponse template.
			// executeServicelet casts the result back to the typed form.
			super( getOdxTransaction( TRANSACTION ),
					new TransactionResultImpl( response,
							createNegativeResponseTemplate()));

			this.subfunction = new ByteCollection(
					function.byteValue(), 1 );         
                }

		 public void populate(final DataMap params) {
			 // No sizing data needed for this transaction.
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet#
		 * getRequestData()
		 */
		public Request getRequestData() throws OdxFieldException
		{
			// Request shape: SPR data and the sub-function only.
			long address = getServiceFactory().getTargetAddress();

			Request requestData = new RequestDataImpl( address,
					UnsignedIntegerCodec.SINGLETON );

			populateSprData( requestData );

			requestData.put( SUBFUNCTION, subfunction );

			return requestData;
		}

		/**
		 * The unchecked suppression covers assigning the raw getResult value to a typed
		 * TransactionResult.
		 */
		@SuppressWarnings("unchecked")
		public TransactionResult<DtcKeyedDataResponse> executeServicelet() throws VciDeviceException, DiagnosticServerException
		{
			execute( this );
                        TransactionResult<DtcKeyedDataResponse> results = super.getResult() ;

			DtcKeyedDataResponseImpl response = null ;
			
                        // Each positive response is cast to DtcKeyedDataResponseImpl and populated
                        // from the factory's resolver before the result is returned.
                        for (Iterator<DtcKeyedDataResponse> i = results.getPositiveResponses().iterator(); i.hasNext(); )
                        {
                            response = (DtcKeyedDataResponseImpl) i.next();
                            response.populate(getServiceFactory().getMdxResolver());
                        }
                        return results;
		}
	}

}
