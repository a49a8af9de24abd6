/*
 * Requests one parameter from the target ECU, identified by a Did used as a PID, in a physically
 * addressed ISO transaction run through an anonymous Servicelet. The Did number is encoded into a
 * pid-reference request field. The positive template carries a DidValueCodec for that same Did, so
 * the pid-value field of each positive response decodes as that Did's value. Unlike the
 * data-packet variant, responses are not matched against the request; the results are logged and
 * returned as received.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByPID;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ISO implementation of {@link ParameterAccessByPID}.
 */
public class ParameterAccessByPIDImpl extends ISOServiceImpl implements ParameterAccessByPID
{
  /**
   * Transaction name.
   */
  public static final String TRANSACTION = "request";

  private static final Logger LOG  = LoggerFactory.getLogger( ParameterAccessByPIDImpl.class );

  /**
   * Constructor
   * 
   * @param mdxService  {@link Service}
   * @param odxService  {@link OdxService}
   */
  public ParameterAccessByPIDImpl( final Service mdxService, final OdxService odxService )
  {
    super( mdxService, odxService );
  }

  /**
   * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByPID#request(com.melbevan.etis.runtime.mdx.Did)
   */
  @SuppressWarnings( "unchecked" )
  @Override
  public TransactionResult<SimpleDataResponse<DidValue>> request( final Did pid ) throws VciDeviceException,
                                                                                 DiagnosticServerException
  {
    // Checked only when assertions are enabled; with them disabled and debug logging on, a null
    // pid fails at pid.getName.
    assert pid != null;

    if ( LOG.isDebugEnabled() )
    {
      LOG.debug("\nrequest(Did=" + pid.getName() + ") - start");
    }

    // The codec is fixed to this pid before the transaction runs, because only one Did is
    // requested and every positive response is decoded as its value.
    final SimpleDataResponse<DidValue> positiveTemplate =
                                                          new ISOSimpleDataResponseImpl<DidValue>( true,
                                                                                                   (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                                                                                                   "pid-value",
                                                                                                   new DidValueCodec( pid ),
                                                                                                   DidValue.class );
    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
    final TransactionResultImpl<SimpleDataResponse<DidValue>> results =
                                                                        new TransactionResultImpl<SimpleDataResponse<DidValue>>( positiveTemplate,
                                                                                                                                 negativeTemplate );
    final Servicelet requestServicelet = new Servicelet( getOdxTransaction( TRANSACTION ), results )
    {
      @Override
      public Request getRequestData()
      {
        final long ecuAddress = getServiceFactory().getTargetAddress();
        final long testerAddress = getPhysicalTesterAddress();
        // Physically addressed from the tester to the current target ECU; both addresses are
        // narrowed to int, the ECU address is passed again as a long, and 34 goes through
        // unchanged.
        final ISORequest requestData = new ISORequestDataImpl( ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                                                               (int) testerAddress, 34,
                                                               ecuAddress, (NumericCodec) UnsignedIntegerCodec.SINGLETON );

        // The number is widened to long before encoding, and the encoded bytes are passed to
        // ByteCollection with 2, so the same Did number both selects the parameter and, through
        // the codec above, decodes it.
        final byte[] parameter = UnsignedIntegerCodec.encode( (long) pid.getNumber() );
        final ByteCollection pidReference = new ByteCollection( parameter, 2 );
        requestData.put( "pid-reference", pidReference );

        return requestData;
      }
    };

    // Responses are read from results afterwards, not from any return value of execute.
    execute( requestServicelet );

    // Logged after execute and before the return, so the log reflects exactly the results handed
    // to the caller.
    logTransactionResults( LOG, results );

    return results;
  }
}
